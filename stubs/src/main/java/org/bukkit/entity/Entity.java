// Stand-in for the Bukkit server API: any entity; a plain one is a mob.
package org.bukkit.entity;

public class Entity {
}
