// Stand-in for the Bukkit server API: the plug-in that owns listeners and tasks.
package org.bukkit.plugin;

public abstract class Plugin {
}
