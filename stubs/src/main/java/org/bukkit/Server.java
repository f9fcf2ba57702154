// Stand-in for a Minecraft server: loads plug-ins, then runs console lines and 20 ticks a second.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server implements BukkitScheduler {

	final File plugins;
	final Map<String, Player> players = new LinkedHashMap<>();
	final Map<String, JavaPlugin> commands = new LinkedHashMap<>();
	final List<Runnable> tasks = new ArrayList<>();
	long ticks;

	public Server(File plugins) {
		this.plugins = plugins;
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		for (String plugin : args) {
			server.load(new File(plugin));
		}
		CommandSender console = new CommandSender("CONSOLE", null);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		while (true) {
			while (in.ready()) {
				String line = in.readLine();
				String[] words = line.split(" ");
				if (words[0].equals("join")) {
					server.join(words[1], Arrays.copyOfRange(words, 2, words.length));
				} else if (words[0].equals("as")) {
					server.dispatch(server.players.get(words[1]), line.substring(words[1].length() + 4));
				} else {
					server.dispatch(console, line);
				}
			}
			server.tick();
			Thread.sleep(50);
		}
	}

	public void load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.dataFolder = new File(plugins, (String) description.get("name"));
		for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
			commands.put((String) command, plugin);
		}
		plugin.onEnable();
	}

	public Player join(String name, String... permissions) {
		Player player = new Player(name, Arrays.asList(permissions));
		players.put(name, player);
		return player;
	}

	public void dispatch(CommandSender sender, String line) {
		String[] words = line.split(" ");
		JavaPlugin plugin = commands.get(words[0]);
		if (plugin == null) {
			sender.sendMessage("Unknown command: " + words[0]);
		} else {
			plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	public void tick() {
		for (Runnable task : tasks) {
			task.run();
		}
		ticks++;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public PluginManager getPluginManager() {
		// Each call gives a new manager whose registerEvents does nothing, whereas Bukkit keeps
		// one manager that really registers the listener.
		return new PluginManager();
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(() -> {
			if (ticks >= delay && (ticks - delay) % period == 0) {
				task.run();
			}
		});
		// The id is just the list size, whereas Bukkit's scheduler hands out its own task ids and
		// gives -1 when scheduling fails.
		return tasks.size();
	}
}
