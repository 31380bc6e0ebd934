// Stand-in for the Bukkit server API: an item on the ground reaches a player.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerPickupItemEvent extends PlayerEvent {
	public PlayerPickupItemEvent(Player player) {
		super(player);
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
