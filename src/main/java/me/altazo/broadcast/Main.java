/*
 * Bukkit plugin that broadcasts chat messages to online players: a configurable repeating message,
 * a public broadcast command, and a staff broadcast only permitted players receive. onEnable
 * detects the server version, fills config defaults, and schedules the repeating task. The task
 * rereads the config settings on every run, so a config reload takes effect at the next run
 * without rescheduling. Command handling and the task both send through Broadcast, which uses the
 * shared sound and toggle fields.
 */
package me.altazo.broadcast;

import java.util.StringJoiner;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Main extends JavaPlugin implements Listener {

	String prefix;
	String staffprefix;
	/**
	 * Runtime on/off switch for the repeating broadcast; set from config at enable, then changed
	 * only by the autobroadcast command.
	 */
	boolean autoBC;
	String message;
	String permmsg;
	boolean usePrefix;
	Sound broadcastSound;
	boolean useSound;
	/**
	 * Chooses which sound name is written as the default, since the two version families use
	 * different Sound constant names.
	 */
	boolean is1_8;
	

	@Override
	public void onEnable() {
		
		// If the package ends in ".v1_8_R3", version becomes "v1_8_R3" and smallversion "v1_8"; a
		// last segment shorter than four characters makes substring throw.
		String packageName = getServer().getClass().getPackage().getName();
	    String version = packageName.substring(packageName.lastIndexOf('.') + 1);
	    String smallversion = version.substring(0,4);
	    
	    if (smallversion.equalsIgnoreCase("v1_8")) {
	    	is1_8 = true;
	    } else {
	    	is1_8 = false;
	    }

		saveDefaultConfig();
		getConfig();

		FileConfiguration config = getConfig();

		config.addDefault("prefix", "&a[&cBroadcast&a]&r ");
		config.addDefault("staff_broadcast_prefix", "&a[&cBroadcast&a]&r ");
		config.addDefault("autobroadcast_message", "&8Welcome to the server");
		config.addDefault("test", smallversion);
		config.addDefault("autobroadcast_delay", 2);
		// getInt falls back to the default added just above when the key is absent, so a missing
		// delay yields 2.
		int delay = config.getInt("autobroadcast_delay");
		config.addDefault("autobroadcast_usePrefix", true);
		usePrefix = config.getBoolean("autobroadcast_usePrefix");
		config.addDefault("autobroadcast_starton", true);
		boolean startOn = config.getBoolean("autobroadcast_starton");
		autoBC = startOn;
		config.addDefault("autobroadcast_noperm_msg", "You do not have permission to use this.");
		
		config.addDefault("broadcast_use_sound", false);
		if (is1_8) {
			config.addDefault("broadcast_sound", "CHICKEN_EGG_POP");
		} else {
			config.addDefault("broadcast_sound", "ENTITY_CHICKEN_EGG");
		}
		

		useSound = config.getBoolean("broadcast_use_sound");
		// Sound.valueOf throws IllegalArgumentException if the configured name is not a constant
		// of the running server's Sound enum.
		broadcastSound = Sound.valueOf(config.getString("broadcast_sound"));
		prefix = config.getString("prefix");
		staffprefix = config.getString("staff_broadcast_prefix");
		message = config.getString("autobroadcast_message");
		permmsg = config.getString("autobroadcast_noperm_msg");
		// Copying defaults before saving writes any missing keys into the file on disk.
		config.options().copyDefaults(true);
		saveConfig();

		Bukkit.getServer().getPluginManager().registerEvents(this, this);

		BukkitScheduler scheduler = getServer().getScheduler();
		// Bukkit runs 20 ticks per second, so a delay of 2 gives 40 ticks; the initial delay of 0
		// fires the first broadcast right at enable.
		long timeInTicks = 20L * delay;
		scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
			
				// Rereading every setting here keeps values current after broadcast-reload or an
				// in-memory message change; autoBC is not reread.
				FileConfiguration config = getConfig();
				useSound = config.getBoolean("broadcast_use_sound");
				broadcastSound = Sound.valueOf(config.getString("broadcast_sound"));
				usePrefix = config.getBoolean("autobroadcast_usePrefix");
				prefix = config.getString("prefix");
				staffprefix = config.getString("staff_broadcast_prefix");
				message = config.getString("autobroadcast_message");
				permmsg = config.getString("autobroadcast_noperm_msg");

				String msgColor = ChatColor.translateAlternateColorCodes('&', message);
				String prefixColor = ChatColor.translateAlternateColorCodes('&', prefix);
				if (autoBC) {
					if (usePrefix) {
						Broadcast(prefixColor, msgColor, "");
					} else {
						Broadcast("",msgColor, "");
					}
					
				}

			}
		}, 0L, timeInTicks);

	}

	@Override
	public void onDisable() {

	}

	/**
	 * msgp and msg are concatenated as sent; an empty perm sends to every online player, otherwise
	 * only to players holding that permission, each getting the sound first when enabled.
	 */
	void Broadcast(String msgp, String msg, String perm) {
		for (Player p : getServer().getOnlinePlayers()) {
			if (perm == "") {
				if (useSound) {
					p.playSound(p.getLocation(), broadcastSound, 10, 1);
				}
				p.sendMessage(msgp + msg);
			} else {
				if (p.hasPermission(perm)) {
					if (useSound) {
						p.playSound(p.getLocation(), broadcastSound, 10, 1);
					}
					p.sendMessage(msgp + msg);
				}
			}
		}
	}

	@Override
	public boolean onCommand(final CommandSender sender, final Command cmd, String label, final String[] args) {

		if (cmd.getName().equalsIgnoreCase("broadcast")) {
			if (!sender.hasPermission("broadcast.broadcast")) {
				sender.sendMessage(permmsg);
				return true;
			} else {
				// Each argument gets a trailing space, so args "Hi" and "all" give "Hi all " with
				// the final space kept.
				StringJoiner joiner = new StringJoiner("");
				for (int i = 0; i < args.length; i++) {
					joiner.add(args[i] + " ");
				}
				String text = joiner.toString();
				String msgColor = ChatColor.translateAlternateColorCodes('&', text);
				String prefixColor = ChatColor.translateAlternateColorCodes('&', prefix);
				
				Broadcast(prefixColor, msgColor, "");
				return true;
			}
		} else if (cmd.getName().equalsIgnoreCase("staffbroadcast")) {
			if (!sender.hasPermission("broadcast.staffbroadcastsend")) {
				sender.sendMessage(permmsg);
				return true;
			} else {
				StringJoiner joiner = new StringJoiner("");
				for (int i = 0; i < args.length; i++) {
					joiner.add(args[i] + " ");
				}
				String text = joiner.toString();
				String msgColor = ChatColor.translateAlternateColorCodes('&', text);
				String prefixColor = ChatColor.translateAlternateColorCodes('&', staffprefix);
				
				// Senders need the send permission, while recipients are filtered by a separate
				// receive permission.
				Broadcast(prefixColor, msgColor, "broadcast.staffbroadcastrecieve");
				return true;
			}
			
			
		} else if (cmd.getName().equalsIgnoreCase("autobroadcast")) {
			// With no arguments the command toggles autoBC; the reply names the new state.
			if (args.length == 0) {
				if (!sender.hasPermission("broadcast.autobroadcast")) {
					sender.sendMessage(permmsg);
					return true;
					
				} else {
					if (autoBC) {
						sender.sendMessage("AutoBroadcast is disabled");
						this.autoBC = false;
						return true;
					} else if (autoBC == false) {
						sender.sendMessage("AutoBroadcast is enabled");
						this.autoBC = true;
						return true;
					}
				}
				

			} else {
				if (!sender.hasPermission("broadcast.autobroadcast")) {
					sender.sendMessage(permmsg);
					return true;
				}
				StringJoiner joiner = new StringJoiner("");
				for (int i = 0; i < args.length; i++) {
					joiner.add(args[i] + " ");
				}
				String text = joiner.toString();
				sender.sendMessage("Message Changed");
				// The new text is set in the live config, so the next task run reads it from
				// there; it is not saved to disk here.
				this.message = text;
				getConfig().set("autobroadcast_message", text);
				return true;
			}
		} else if (cmd.getName().equalsIgnoreCase("broadcast-reload")) {
			if (!sender.hasPermission("broadcast.reload")) {
				sender.sendMessage(permmsg);
				return true;
			} else {
				sender.sendMessage("Reloaded broadcast");
				reloadConfig();
				return true;
			}
		}
		// Returning false for unmatched commands lets Bukkit show the command's usage message.
		return false;
	}

}
