// Stand-in for the Bukkit server API: a click on a slot of the inventory on screen.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
	private final HumanEntity whoClicked;
	private final Inventory inventory;
	private final int slot;
	private final String click;

	/** click is left, right or number (a hotbar number key pressed over the slot). */
	public InventoryClickEvent(HumanEntity whoClicked, Inventory inventory, int slot, String click) {
		this.whoClicked = whoClicked;
		this.inventory = inventory;
		this.slot = slot;
		this.click = click;
	}

	public HumanEntity getWhoClicked() {
		return whoClicked;
	}

	public boolean isLeftClick() {
		return click.equals("left");
	}

	public boolean isRightClick() {
		return click.equals("right");
	}

	public ItemStack getCurrentItem() {
		return inventory.getItem(slot);
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
