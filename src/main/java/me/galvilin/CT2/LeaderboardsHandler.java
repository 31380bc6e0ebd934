/*
 * Keeps a CPS leaderboard inside the plugin config. checkPlayer adds a player's UUID to
 * leaderboards.player-list and raises total-players the first time that player has stats.
 * updateLeaderboards rebuilds leaderboards.player-ranking.<rank> from each listed player's
 * best-cps, with the highest at rank 1. loadLeaderboards refreshes the ranking and sends the top
 * list-limit entries. If total-players is below list-limit, it sends a notice instead. getRating
 * scans the ranks for a UUID.
 */
package me.galvilin.CT2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class LeaderboardsHandler implements Listener {

	public CT2 plugin;
	public LeaderboardsHandler(final CT2 plugin) {
		this.plugin = plugin;
	}
	
	public void loadLeaderboards(Player p) {
		plugin.loadConfiguration();
		String lbName = plugin.getConfig().getString("leaderboards.name").replaceAll("&", "§");
		updateLeaderboards();
		int total = plugin.getConfig().getInt("leaderboards.total-players");
		int limit = plugin.getConfig().getInt("leaderboards.list-limit");
		// For example, a total of 3 with a limit of 5 sends only the notice.
		if (total < limit) {
			p.sendMessage(plugin.prefix + "§cNot enough registered players to load leaderboards.");
		} else if (total >= limit) {
			p.sendMessage(plugin.prefix + lbName);
			p.sendMessage(plugin.prefix + "§6§m--------------------");
			// Sends ranks 1 through list-limit inclusive. A limit of 3 sends #1, #2 and #3.
			for (int i = 1; i < plugin.getConfig().getInt("leaderboards.list-limit") + 1; i++) {
				p.sendMessage(plugin.prefix + "§a#" + i + "§8: §6" + plugin.getConfig().getString("leaderboards.player-ranking." + i + ".player-name") + " §a" + plugin.getConfig().getDouble("leaderboards.player-ranking." + i + ".cps") + " CPS");
			}
			p.sendMessage(plugin.prefix + "§6§m--------------------");
		}
	}
	
	public void checkPlayer(Player p) {
		List<String> playerList = plugin.getConfig().getStringList("leaderboards.player-list");
		// The membership check makes sure each UUID raises total-players only once.
		if (!playerList.contains(p.getUniqueId().toString())) { // player not in the list
			if (plugin.getConfig().isSet((p.getUniqueId().toString()) + ".stats")) { // player took test
				plugin.getConfig().set("leaderboards.total-players",
						plugin.getConfig().getInt("leaderboards.total-players") + 1);
				// The list read from the config is changed and then written back with set.
				playerList.add(p.getUniqueId().toString());
				plugin.getConfig().set("leaderboards.player-list", playerList);
				updateLeaderboards();
				plugin.loadConfiguration();
			} 
			plugin.loadConfiguration();
		}
	}
	
	public void updateLeaderboards() {
		List<String> playerList = plugin.getConfig().getStringList("leaderboards.player-list");
		List<String> playerCPS = new ArrayList<String>();
		for (int i = 0; i < playerList.size(); i++) {
			// Listed players with no stats section are left out of the ranking.
			if (plugin.getConfig().isSet(playerList.get(i)+ ".stats")) { // stats exist
				double cps = plugin.getConfig().getDouble(playerList.get(i) + ".stats.best-cps");
				playerCPS.add(playerList.get(i) + ":" + cps);
			}
		}
		// Sort ascending by the CPS part of "uuid:cps"
		Collections.sort(playerCPS, new Comparator<String>() {
			public int compare(String first, String second) {
				// A UUID string contains no colon, so index 1 is the CPS. For example,
				// "<uuid>:12.5" compares as 12.5.
				return Double.compare(Double.parseDouble(first.split(":")[1]), Double.parseDouble(second.split(":")[1]));
			}
		});
		List<String> ranking = new ArrayList<String>();
		// Reads the ascending list backwards, so the highest CPS comes first. Sorted values 8.0,
		// 10.5 and 12.0 give the players with 12.0, 10.5 and 8.0 in that order.
		for (int i = playerCPS.size(); i > 0; i--) {
			ranking.add(playerCPS.get(i - 1).split(":")[0]);
		}
		
		// Only ranks 1 up to the ranking's size are written. Any higher rank entries already in
		// the config stay as they are.
		for (int i = 0; i < ranking.size(); i++) {
			double cps = plugin.getConfig().getDouble(ranking.get(i) + ".stats.best-cps");
			String name = plugin.getConfig().getString(ranking.get(i) + ".player-name");
			String uuid = ranking.get(i);
			int rank = i + 1;
			plugin.getConfig().set("leaderboards.player-ranking." + rank + ".cps", cps);
			plugin.getConfig().set("leaderboards.player-ranking." + rank + ".player-name", name);
			plugin.getConfig().set("leaderboards.player-ranking." + rank + ".player-uuid", uuid);
		}
		plugin.loadConfiguration();
	}
	
	public String getRating(UUID playerUUID) {
	
		// Checks ranks 1 through total-players and returns the first rank whose stored UUID
		// matches.
		for (int i = 1; i < plugin.getConfig().getInt("leaderboards.total-players") + 1; i++) {
			if (plugin.getConfig().getString("leaderboards.player-ranking."+ i +".player-uuid").equals(playerUUID.toString())) {
				return "#"+i;
			}
		}
		return "§cNone";
	}
}
