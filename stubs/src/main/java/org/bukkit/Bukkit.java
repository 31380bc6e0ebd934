// Stand-in for the Bukkit server API: the static entry point, over the one Server the console server runs.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static Server server;

	private Bukkit() {
	}

	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static Server getServer() {
		return server;
	}

	public static Collection<Player> getOnlinePlayers() {
		return new ArrayList<Player>(server.online);
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		return new OfflinePlayer(name, server.players.containsKey(name));
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static Inventory createInventory(Object owner, InventoryType type, String title) {
		// The owner argument is ignored here, while Bukkit records it as the inventory's holder.
		return new Inventory(title, type.size);
	}
}
