/*
 * Keeps each player's click-test statistics in the plugin config, keyed by the player's UUID
 * string, and turns them into colour-coded chat lines. Recording a result goes through setStats.
 * It registers the name, adds to the click total, keeps the best CPS, overwrites the last CPS and
 * counts the trial, then asks a LeaderboardsHandler to re-rank. Both reset methods delete the
 * stats subtree, remove the UUID from the shared leaderboards player list and lower the
 * total-players counter. The viewer methods only read the config. Each method that needs a
 * LeaderboardsHandler builds a fresh one into lb at its start.
 */
package me.galvilin.CT2;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class StatsHandler implements Listener {	
	
	public CT2 plugin;
	/**
	 * Replaced with a new LeaderboardsHandler at the start of every method that uses it, so no
	 * handler state carries over between calls.
	 */
	private LeaderboardsHandler lb;
	
	public StatsHandler(CT2 plugin) {
		this.plugin = plugin;	
	}
	
	/**
	 * Registers/Saves the player's username in the config file
	 * with their UUID as the identifier.
	 * 
	 * @param playerName
	 * @param pUUID 
	 */
	public void registerPlayer(String playerName, String pUUID) {
		
		// A known UUID has its stored name rewritten only when the name appears to differ, while
		// an unknown UUID always gets the name written, which also creates its section.
		if(plugin.getConfig().isSet(pUUID)) {
			
			if(playerName != plugin.getConfig().getString(pUUID + ".player-name")) {
				plugin.getConfig().set(pUUID + ".player-name", playerName);
				plugin.loadConfiguration();
			}
			
		} else {
			
			plugin.getConfig().set(pUUID + ".player-name", playerName);
			plugin.loadConfiguration();
		}
	}
	
	/**
	 * Sets a player's stats.
	 * 
	 * @param Player p
	 * @param int totalClicks
	 * @param double cps
	 */
	public void setStats(Player p, int totalClicks, double cps) {
		
		lb = new LeaderboardsHandler(plugin);		
		// Registering first makes sure the UUID section carries a player-name before any stats are
		// written under it.
		registerPlayer(p.getName(), p.getUniqueId().toString());
		
		/* Setting value of "total-clicks" */
		int oldClicks   = plugin.getConfig().getInt(p.getUniqueId().toString() + ".stats.total-clicks");
		// Clicks add up across runs. An absent key reads as 0, so a first run of 120 clicks stores
		// 120, and a later run of 80 makes it 200.
		int newClicks   = totalClicks + oldClicks;
		
		plugin.getConfig().set(p.getUniqueId().toString() + ".stats.total-clicks", newClicks);
		
		/* Setting value of "best-cps" */
		double bestCPS   = plugin.getConfig().getDouble(p.getUniqueId().toString() + ".stats.best-cps");
		
		// The comparison is strict, so a tie leaves the stored best unchanged. With no stored best
		// the read gives 0.0, so any positive CPS becomes the first best.
		if(cps > bestCPS) {
			plugin.getConfig().set(p.getUniqueId().toString() + ".stats.best-cps", cps);
		}
		
		/* Setting value of "last-cps" */
		plugin.getConfig().set(p.getUniqueId().toString() + ".stats.last-cps", cps);
		
		/* Setting value of "time-trials" */
		int timeTrials = plugin.getConfig().getInt(p.getUniqueId().toString() + ".stats.time-trials") + 1;
		
		// Each call counts as one trial, whatever clicks or CPS were passed in.
		plugin.getConfig().set(p.getUniqueId().toString() + ".stats.time-trials", timeTrials);
		
		/* Update leaderboards */
		lb.checkPlayer(p);
		// Runs after all four stats are written and after checkPlayer for this player, so the
		// re-ranking sees the new values.
		lb.updateLeaderboards();
		plugin.loadConfiguration();		
	}
	
	/**
	 * Resets a player's stats.
	 * 
	 * @param p
	 */
	public void resetStats(Player p) {
		
		lb = new LeaderboardsHandler(plugin);
		
		if(plugin.getConfig().isSet(p.getUniqueId().toString() + ".stats")) {
		
			// Only the stats are cleared. The name and any autoclicker checks or ban flag stay.
			plugin.getConfig().set(p.getUniqueId().toString() + ".stats", null);		
			// Re-registering after the delete keeps the player-name entry present for this UUID.
			registerPlayer(p.getName(), p.getUniqueId().toString());
			
			/* Updating player list */
			List<String> removeFromList = plugin.getConfig().getStringList("leaderboards.player-list");
			// List.remove(Object) drops only the first matching entry. A UUID that is not in the
			// list leaves the list unchanged.
			removeFromList.remove(p.getUniqueId().toString());
			
			// When the last listed player is removed, both the list and the ranking are deleted
			// rather than stored as empty.
			if(removeFromList.isEmpty()) {			
				plugin.getConfig().set("leaderboards.player-list",    null);
				plugin.getConfig().set("leaderboards.player-ranking", null);				
			} else {				
				plugin.getConfig().set("leaderboards.player-list", removeFromList);				
			}
						
			// The counter drops by one whenever stats existed, even if the UUID was not in the
			// player list, so 3 players becomes 2.
			plugin.getConfig().set("leaderboards.total-players", plugin.getConfig().getInt("leaderboards.total-players") - 1);				
			lb.updateLeaderboards();
			plugin.loadConfiguration();
			p.sendMessage(plugin.prefix + "§6Your stats have been reset.");			
		
		} else {			
			p.sendMessage(plugin.prefix + "§cYou don't have any stats saved yet.");		
		}		
	}
	
	/**
	 * Same reset as resetStats, but for a player given by name and UUID string, so the target need
	 * not be a Player object. No message is sent.
	 */
	public void resetStatsOther(String playerName, String pUUID) {
		
		lb = new LeaderboardsHandler(plugin);
		
		if(plugin.getConfig().isSet(pUUID + ".stats")) {
			
			plugin.getConfig().set(pUUID + ".stats", null);
			
			registerPlayer(playerName, pUUID);
			
			/* Updating player list */
			List<String> removeFromList = plugin.getConfig().getStringList("leaderboards.player-list");
			removeFromList.remove(pUUID);
			
			if(removeFromList.isEmpty()) {			
				plugin.getConfig().set("leaderboards.player-list",    null);
				plugin.getConfig().set("leaderboards.player-ranking", null);				
			} else {				
				plugin.getConfig().set("leaderboards.player-list", removeFromList);				
			}
						
			plugin.getConfig().set("leaderboards.total-players", plugin.getConfig().getInt("leaderboards.total-players") - 1);				
			lb.updateLeaderboards();
			plugin.loadConfiguration();
			
		} else {
			// Nothing to reset, so the method returns quietly and leaves the leaderboards
			// untouched.
			return;
		}		
	}
	
	
	/*
	 *  Stats Viewer
	 */
	public String totalClicks(Player p) {
		
		// Returns the stored total with the green code in front, or a red None when the key was
		// never written. For example, 200 becomes §a200.
		String totalClicks;
		
		if(plugin.getConfig().isSet(p.getUniqueId().toString() + ".stats.total-clicks")) {			
			int clicks = plugin.getConfig().getInt(p.getUniqueId().toString() + ".stats.total-clicks");
			String clicksString = Integer.toString(clicks);
			totalClicks = "§a" + clicksString;
		} else {
			totalClicks = "§cNone";
		}
		
		return totalClicks;
	}
	
	public String bestCPS(Player p) {
		
		String bestCPS;
		
		// Double.toString keeps the decimal form, so 7.5 shows as §a7.5 and a whole 8 as §a8.0.
		if(plugin.getConfig().isSet(p.getUniqueId().toString() + ".stats.best-cps")) {			
			double cps = plugin.getConfig().getDouble(p.getUniqueId().toString() + ".stats.best-cps");
			String cpsString = Double.toString(cps);
			bestCPS = "§a" + cpsString;
		} else {
			bestCPS = "§cNone";
		}
		
		return bestCPS;
	}
	
	public String previousCPS(Player p) {
		
		String previousCPS;
		
		// Reads last-cps, which setStats overwrites on every run, so this is the latest result
		// rather than a maximum.
		if(plugin.getConfig().isSet(p.getUniqueId().toString() + ".stats.last-cps")) {			
			double cps = plugin.getConfig().getDouble(p.getUniqueId().toString() + ".stats.last-cps");
			String cpsString = Double.toString(cps);
			previousCPS = "§a" + cpsString;
		} else {
			previousCPS = "§cNone";
		}
		
		return previousCPS;
	}
	
	public String timeTrials(Player p) {
		
		String timeTrials;
		
		// None shows only before the first setStats or after a reset, since setStats always writes
		// this key.
		if(plugin.getConfig().isSet(p.getUniqueId().toString() + ".stats.time-trials")) {			
			int tt = plugin.getConfig().getInt(p.getUniqueId().toString() + ".stats.time-trials");
			String ttString = Integer.toString(tt);
			timeTrials = "§a" + ttString;
		} else {
			timeTrials = "§cNone";
		}
		
		return timeTrials;
	}
	
	
	/**
	 * Sends the player their own stats.
	 * 
	 * @param p
	 */
	public void showStats(Player p) {
		
		// The handler is needed only for the rating line.
		lb = new LeaderboardsHandler(plugin);	
		
		p.sendMessage(plugin.prefix + "§6Your Stats§8:");
		p.sendMessage(plugin.prefix + "§6§m--------------------");
		
		p.sendMessage(plugin.prefix + "§6Total Clicks§8: §a" + totalClicks(p));
		p.sendMessage(plugin.prefix + "§6Best CPS§8: §a" + bestCPS(p));
		p.sendMessage(plugin.prefix + "§6Last CPS§8: §a" + previousCPS(p));
		p.sendMessage(plugin.prefix + "§6Time Trials§8: §a" + timeTrials(p));
		p.sendMessage(plugin.prefix + "§6Leaderboard Rating§8: §a" + lb.getRating(p.getUniqueId()));
		
		p.sendMessage(plugin.prefix + "§6§m--------------------");
	}
	
	/**
	 * Sends the player another player's stats.
	 * 
	 * @param UUID targetUUID
	 */
	public void showPlayerStats(Player p, UUID targetUUID) {
		
		lb = new LeaderboardsHandler(plugin);
		
		// The name comes from the config rather than a live player, so any UUID registered through
		// registerPlayer can be viewed.
		String targetName   = plugin.getConfig().getString(targetUUID.toString() + ".player-name");
		String totalClicks, bestCPS, lastCPS, timeTrials;
		
		// Whether the stats section exists decides all four values at once. A key missing inside
		// the section reads as 0 or 0.0 instead of None.
		if(plugin.getConfig().isSet(targetUUID.toString() + ".stats")) {
			
			totalClicks = "§a" + plugin.getConfig().getInt(targetUUID.toString() + ".stats.total-clicks");
			bestCPS     = "§a" + plugin.getConfig().getDouble(targetUUID.toString() + ".stats.best-cps");
			lastCPS     = "§a" + plugin.getConfig().getDouble(targetUUID.toString() + ".stats.last-cps");
			timeTrials  = "§a" + plugin.getConfig().getInt(targetUUID.toString() + ".stats.time-trials");
			
		} else {
			
			totalClicks = "§cNone";
			bestCPS     = "§cNone";
			lastCPS     = "§cNone";
			timeTrials  = "§cNone";
		}
		
		// A true ban flag under autoclicker adds a red Banned tag before the heading. Otherwise
		// the same lines are sent.
		if(plugin.getConfig().getBoolean(targetUUID.toString() + ".autoclicker.banned")) {
			
			p.sendMessage(plugin.prefix + "§8(§cBanned§8) §6" + targetName + "'s Stats§8:");
			p.sendMessage(plugin.prefix + "§6§m--------------------");			
			p.sendMessage(plugin.prefix + "§6Total Clicks§8: §a" + totalClicks);
			p.sendMessage(plugin.prefix + "§6Best CPS§8: §a" + bestCPS);
			p.sendMessage(plugin.prefix + "§6Last CPS§8: §a" + lastCPS);
			p.sendMessage(plugin.prefix + "§6Time Trials§8: §a" + timeTrials);
			p.sendMessage(plugin.prefix + "§6Leaderboard Rating§8: §a" + lb.getRating(targetUUID));			
			p.sendMessage(plugin.prefix + "§6§m--------------------");	
		
		} else {
			
			p.sendMessage(plugin.prefix + "§6" + targetName + "'s Stats§8:");
			p.sendMessage(plugin.prefix + "§6§m--------------------");			
			p.sendMessage(plugin.prefix + "§6Total Clicks§8: §a" + totalClicks);
			p.sendMessage(plugin.prefix + "§6Best CPS§8: §a" + bestCPS);
			p.sendMessage(plugin.prefix + "§6Last CPS§8: §a" + lastCPS);
			p.sendMessage(plugin.prefix + "§6Time Trials§8: §a" + timeTrials);
			p.sendMessage(plugin.prefix + "§6Leaderboard Rating§8: §a" + lb.getRating(targetUUID));			
			p.sendMessage(plugin.prefix + "§6§m--------------------");	
		}
	}
}
