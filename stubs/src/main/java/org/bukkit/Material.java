// Stand-in for the Bukkit server API: the materials CT2 and its default config name.
package org.bukkit;

public enum Material {
	AIR, BOOK, REDSTONE, INK_SACK, IRON_SWORD, DIAMOND_SWORD, WATCH;

	/** The material of that name, or null when there is none. */
	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}
}
