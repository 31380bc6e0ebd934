/*
 * Checks ct stats and ct reset, both for a player's own record and, by name, for another player's.
 * Before each test Steve joins as op and Alex as a plain player. Session.clickTest runs a whole
 * test, and 37 clicks give 37 / 10.9 = 3.39, which is shown as 3.4 CPS. Stats are kept under each
 * player's uuid in config.yml, next to player-name and the autoclicker record.
 */
package me.galvilin.CT2;

import static me.galvilin.CT2.Session.has;
import static me.galvilin.CT2.Session.uuid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class StatsHandlerTest {
	@Rule
	public final Session session = new Session();

	@Before
	public void start() throws Exception {
		session.start();
		session.run("join Steve op", "join Alex");
	}

	@Test
	public void ownStatsShowNoneUntilATestIsSaved() {
		// Before any test is saved, every line reads None.
		has(session.run("cmd Alex ct stats"), "[Alex] [CT] Your Stats:\n[Alex] [CT] --------------------\n"
				+ "[Alex] [CT] Total Clicks: None\n[Alex] [CT] Best CPS: None\n[Alex] [CT] Last CPS: None\n"
				+ "[Alex] [CT] Time Trials: None\n[Alex] [CT] Leaderboard Rating: None\n");
		session.clickTest("Alex", 37);
		has(session.run("cmd Alex ct stats"), "[Alex] [CT] Total Clicks: 37\n[Alex] [CT] Best CPS: 3.4\n"
				+ "[Alex] [CT] Last CPS: 3.4\n[Alex] [CT] Time Trials: 1\n[Alex] [CT] Leaderboard Rating: #1\n");
	}

	@Test
	public void anotherPlayersStatsAreLookedUp() {
		session.clickTest("Alex", 37);
		has(session.run("cmd Steve ct stats Alex"), "[Steve] [CT] Retrieving data...\n[Steve] [CT] Alex's Stats:\n",
				"[Steve] [CT] Total Clicks: 37\n[Steve] [CT] Best CPS: 3.4\n[Steve] [CT] Last CPS: 3.4\n"
						+ "[Steve] [CT] Time Trials: 1\n[Steve] [CT] Leaderboard Rating: #1\n");
	}

	@Test
	public void anotherPlayersStatsRefuseWrongArgumentsAndPlayers() throws Exception {
		// The usage line shows that Alex, who is not op, may still name another player.
		has(session.run("cmd Alex ct stats Steve x"), "[Alex] [CT] Too many arguments.",
				"[Alex] [CT] Usuage: /ct stats | /ct stats <player>");
		has(session.run("cmd Alex ct stats Nobody"), "[Alex] [CT] Nobody has not been on this server before.");
		// Moves Steve's entry to another key and reloads, so his uuid has no record. This is
		// reported as no saved stats, not as an unknown player.
		session.writeConfig(session.configText().replace(uuid("Steve"), "someone-else"));
		session.run("cmd Steve ct reload");
		has(session.run("cmd Alex ct stats Steve"), "[Alex] [CT] Steve does not have stats saved yet.");
	}

	@Test
	public void resetClearsOwnStatsAndLeaderboardEntry() {
		// Steve's 50 clicks in one second also count as autoclicker check 1, which survives the
		// reset along with player-name.
		session.clickTest("Steve", 50);
		session.clickTest("Alex", 30);
		has(session.run("cmd Steve ct reset"), "[Steve] [CT] Your stats have been reset.");
		FileConfiguration config = session.config();
		assertFalse(config.isSet(uuid("Steve") + ".stats"));
		assertEquals("Steve", config.getString(uuid("Steve") + ".player-name"));
		assertEquals("50 CPS", config.getString(uuid("Steve") + ".autoclicker.checks.check-1"));
		assertFalse(config.getStringList("leaderboards.player-list").contains(uuid("Steve")));
		// Only Alex is still listed, so his rating becomes #1.
		assertEquals(1, config.getInt("leaderboards.total-players"));
		has(session.run("cmd Steve ct stats"), "[Steve] [CT] Leaderboard Rating: None");
		has(session.run("cmd Alex ct stats"), "[Alex] [CT] Leaderboard Rating: #1");
		has(session.run("cmd Steve ct reset"), "[Steve] [CT] You don't have any stats saved yet.");
	}

	@Test
	public void anAdminResetsAnotherPlayer() {
		session.clickTest("Alex", 30);
		// An op can reset another player's stats, and a second reset finds nothing to clear.
		has(session.run("cmd Steve ct reset Alex"), "[Steve] [CT] Retrieving player...", "[Steve] [CT] Reset Alex's stats.");
		assertFalse(session.config().isSet(uuid("Alex") + ".stats"));
		has(session.run("cmd Steve ct reset Alex"), "[Steve] [CT] Alex does not have stats saved yet.");
		has(session.run("cmd Steve ct reset Nobody"), "[Steve] [CT] Nobody has not been on this server before.");
		has(session.run("cmd Steve ct reset Alex x"), "[Steve] [CT] Too many arguments.",
				"[Steve] [CT] Usuage: /ct reset | /ct reset <player>");
		// A player who is not op sees usage without a player argument, and the newline in the
		// expected text stops a longer usage line from matching.
		has(session.run("cmd Alex ct reset Steve x"), "[Alex] [CT] Too many arguments.", "[Alex] [CT] Usuage: /ct reset\n");
	}
}
