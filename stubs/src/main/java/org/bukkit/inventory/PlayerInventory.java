// Stand-in for the Bukkit server API: a player's 36 slots (0-8 the hotbar), his armour and the held slot.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
	/** Boots, leggings, chestplate, helmet. */
	private ItemStack[] armor = new ItemStack[4];
	private int heldItemSlot;

	public PlayerInventory() {
		super("Inventory", 36);
	}

	public ItemStack[] getContents() {
		return items.clone();
	}

	public void setContents(ItemStack[] contents) {
		items = contents.clone();
	}

	public ItemStack[] getArmorContents() {
		return armor.clone();
	}

	public void setArmorContents(ItemStack[] contents) {
		armor = contents.clone();
	}

	public void clear() {
		items = new ItemStack[items.length];
	}

	public void setBoots(ItemStack item) {
		armor[0] = item;
	}

	public void setLeggings(ItemStack item) {
		armor[1] = item;
	}

	public void setChestplate(ItemStack item) {
		armor[2] = item;
	}

	public void setHelmet(ItemStack item) {
		armor[3] = item;
	}

	public int getHeldItemSlot() {
		return heldItemSlot;
	}

	public void setHeldItemSlot(int slot) {
		heldItemSlot = slot;
	}
}
