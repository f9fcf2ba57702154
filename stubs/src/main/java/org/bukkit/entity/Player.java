// Stand-in for the Bukkit API's Player: an online sender, also sent the sounds played to it.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

	public Player(String name, List<String> permissions) {
		super(name, permissions);
	}

	public Location getLocation() {
		return new Location();
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		sendMessage("sound " + sound);
	}
}
