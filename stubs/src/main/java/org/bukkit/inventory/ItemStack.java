// Stand-in for the Bukkit server API: a stack of one material with its display name and lore.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private final short damage;
	private String displayName;
	private List<String> lore;

	public ItemStack(Material type) {
		this(type, 1, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.damage = damage;
	}

	public Material getType() {
		return type;
	}

	/** A copy of the meta, or null for AIR. */
	public ItemMeta getItemMeta() {
		if (type == Material.AIR) {
			return null;
		}
		ItemMeta meta = new ItemMeta();
		meta.setDisplayName(displayName);
		meta.setLore(lore);
		return meta;
	}

	public void setItemMeta(ItemMeta meta) {
		displayName = meta.getDisplayName();
		lore = meta.getLore();
	}

	/** The material, its damage value, display name and lore, as the console server prints a slot. */
	@Override
	public String toString() {
		return type + (damage != 0 ? ":" + damage : "") + (displayName != null ? " '" + displayName + "'" : "")
				+ (lore != null ? " " + lore : "");
	}
}
