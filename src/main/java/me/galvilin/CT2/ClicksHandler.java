/*
 * Counts each player's left clicks over a 20-tick window and flags high counts as possible
 * autoclicking. The first left click opens the window and schedules a task. Clicks after that only
 * add to the count in the static map. When the task runs, it passes the total to check and removes
 * the entry. check stores each count of 15 or more as a numbered check under the player's UUID in
 * the plugin config and messages every online holder of ct.admin. On the fifth check it calls
 * plugin.banPlayer.
 */
package me.galvilin.CT2;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class ClicksHandler implements Listener {

	/**
	 * Keyed by player name. An entry exists only from a player's first left click until the
	 * scheduled task removes it.
	 */
	public static Map<String, Integer> checkClicks = new HashMap<String, Integer>();
	public CT2 plugin;
	public ClicksHandler(final CT2 plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void autoclickerCheck(final PlayerInteractEvent e) {
		// Checks for autoclickers
		final Player p = e.getPlayer();
		if (e.getAction().equals(Action.LEFT_CLICK_AIR) || e.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
			if (checkClicks.containsKey(p.getName())) {
				checkClicks.put(p.getName(), checkClicks.get(p.getName()) + 1);
			} else {
				// Only this branch schedules a task, so one task at most is pending per name while
				// the entry exists.
				checkClicks.put(p.getName(), 1);
				Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
					public void run() {
						// For example, 17 left clicks inside the 20 ticks reach check as 17. The
						// entry is removed after check, so the next click starts a fresh window.
						check(p, checkClicks.get(p.getName()));
						checkClicks.remove(p.getName());
					}
				}, 20L);
			}
		}
	}
	
	public void check(Player p, int clicks) {
		// Windows with fewer than 15 clicks change nothing in the config.
		if (clicks >= 15) { // CHECK FOR AUTOCLICKER
			String currentChecksPath = p.getUniqueId().toString() + ".autoclicker.current-checks";
			String checksPath = p.getUniqueId().toString() + ".autoclicker.checks";
			if (!plugin.getConfig().isSet(currentChecksPath)) { // if there isnt current-checks, set it to 1 and count the checks
				plugin.getConfig().set(currentChecksPath, 1);
				plugin.getConfig().set(checksPath + ".check-1", clicks + " CPS");		
				for (Player staff : Bukkit.getOnlinePlayers()) {
				if (staff.hasPermission("ct.admin")) {
				staff.sendMessage(plugin.prefix + "§4§l" + p.getName() + " §chas gotten §4§l" + clicks + " CPS");
				staff.sendMessage(plugin.prefix + "§cCheck §4§l" + plugin.getConfig().getInt(currentChecksPath) + " §cof §4§l5 §8(§cAutoclicker§8)");
				}
				}
			} else { // checks already begun
				// The counter is raised first and then used to number the key. For example, a
				// counter of 2 becomes 3, and the count is stored at check-3.
				plugin.getConfig().set(currentChecksPath, plugin.getConfig().getInt(currentChecksPath) + 1);
				plugin.getConfig().set(checksPath + ".check-" + plugin.getConfig().getInt(currentChecksPath), clicks + " CPS");
				// Only a counter of exactly 5 takes the ban branch.
				if (plugin.getConfig().getInt(currentChecksPath) != 5) {
					for (Player staff : Bukkit.getOnlinePlayers()) {
					if (staff.hasPermission("ct.admin")) {
					staff.sendMessage(plugin.prefix + "§4§l" + p.getName() + " §chas gotten §4§l" + clicks + " CPS");
					staff.sendMessage(plugin.prefix + "§cCheck §4§l" + plugin.getConfig().getInt(currentChecksPath) + " §cof §4§l5 §8(§cAutoclicker§8)");
					}
					}
				} else {
					for (Player staff : Bukkit.getOnlinePlayers()) {
					if (staff.hasPermission("ct.admin")) {
					staff.sendMessage(plugin.prefix + "§4§l" + p.getName() + " §chas gotten §4§l" + clicks + " CPS");
					staff.sendMessage(plugin.prefix + "§cCheck §4§l" + plugin.getConfig().getInt(currentChecksPath) + " §cof §4§l5 §8(§cAutoclicker§8)");
					staff.sendMessage(plugin.prefix + "§4§l" + p.getName() + " §chas been banned automatically for autoclicker §8(§4§l15+ CPS§8)");
					}
					}
					plugin.banPlayer(p);
				}
			}
			plugin.loadConfiguration();
		}
			
	}
}
