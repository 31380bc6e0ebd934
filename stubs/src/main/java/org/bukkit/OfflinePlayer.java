// Stand-in for the Bukkit server API: a player looked up by name, online or not.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OfflinePlayer {
	private final String name;
	private final boolean playedBefore;

	public OfflinePlayer(String name, boolean playedBefore) {
		this.name = name;
		this.playedBefore = playedBefore;
	}

	/** The same UUID for the same name on every start, as an offline-mode server gives. */
	public static UUID uuidOf(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuidOf(name);
	}

	public boolean hasPlayedBefore() {
		return playedBefore;
	}
}
