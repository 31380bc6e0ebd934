// Stand-in for the Bukkit server API: a player drops an item, the held one or one from the inventory screen.
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;

public class PlayerDropItemEvent extends PlayerEvent {
	private final Item drop;

	public PlayerDropItemEvent(Player player, Item drop) {
		super(player);
		this.drop = drop;
	}

	public Item getItemDrop() {
		return drop;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
