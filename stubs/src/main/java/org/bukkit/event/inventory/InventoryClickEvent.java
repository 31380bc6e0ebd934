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
	private final boolean rightClick;

	public InventoryClickEvent(HumanEntity whoClicked, Inventory inventory, int slot, boolean rightClick) {
		this.whoClicked = whoClicked;
		this.inventory = inventory;
		this.slot = slot;
		this.rightClick = rightClick;
	}

	public HumanEntity getWhoClicked() {
		return whoClicked;
	}

	public boolean isLeftClick() {
		return !rightClick;
	}

	public boolean isRightClick() {
		return rightClick;
	}

	public ItemStack getCurrentItem() {
		return inventory.getItem(slot);
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
