// Stand-in for the Bukkit server API: a plug-in's main class, with its config.yml in its data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin extends Plugin {
	private File configFile;
	private FileConfiguration defaults;
	private FileConfiguration config;

	/** Given by the server before onEnable. */
	public void setDataFolder(File dataFolder) {
		configFile = new File(dataFolder, "config.yml");
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void saveConfig() {
		getConfig().save(configFile);
	}

	/** Reads config.yml from the data folder again, over the bundled one as its defaults. */
	public void reloadConfig() {
		if (defaults == null) {
			defaults = new FileConfiguration(
					new InputStreamReader(getClass().getResourceAsStream("/config.yml"), StandardCharsets.UTF_8), null);
		}
		config = new FileConfiguration(configFile, defaults);
	}
}
