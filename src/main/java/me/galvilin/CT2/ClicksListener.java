/*
 * Counts left clicks into the shared CT2.clicks map, but only for players who already have an
 * entry there, so counting runs only while elsewhere a player has been registered in that map.
 */
package me.galvilin.CT2;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class ClicksListener implements Listener {

	public CT2 plugin;
	public ClicksListener(final CT2 plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * The player must have an entry in CT2.clicks. A missing key makes get return null, and
	 * unboxing null throws a NullPointerException.
	 */
	public int getClicks(Player p) {
		return CT2.clicks.get(p.getName());
	}
	
	@EventHandler
	public void registerClicks(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		if (CT2.clicks.containsKey(p.getName())) {
			if (e.getAction().equals(Action.LEFT_CLICK_AIR) || e.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
				CT2.clicks.put(p.getName(), CT2.clicks.get(p.getName()) + 1);
			}
		}
	}
}
