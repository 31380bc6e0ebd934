// Stand-in for the Bukkit server API: the server's state, its players, listeners and scheduler.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	/** Every player who has joined, by name; online holds those on the server now. */
	public final Map<String, Player> players = new HashMap<String, Player>();
	public final List<Player> online = new ArrayList<Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** A player leaves: the open inventory is closed, PlayerQuitEvent fires, then he is offline. */
	public void quit(Player player) {
		player.closeInventory();
		pluginManager.callEvent(new PlayerQuitEvent(player));
		online.remove(player);
	}

	/** Prints what someone is sent, with the colour codes taken out. */
	public void print(String who, String text) {
		System.out.println("[" + who + "] " + text.replaceAll("§.", ""));
	}
}
