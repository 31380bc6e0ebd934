/*
 * Checks the CPS leaderboards: players are listed once they have stats, the board prints only when
 * the number listed reaches the limit, and ops set its name and limit. Alex's 30, Bob's 41 and
 * Steve's 52 clicks give best CPS values of 2.8, 3.8 and 4.8. Each value is the click count
 * divided by 10.9, rounded to one decimal.
 */
package me.galvilin.CT2;

import static me.galvilin.CT2.Session.has;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class LeaderboardsHandlerTest {
	@Rule
	public final Session session = new Session();

	@Before
	public void start() throws Exception {
		session.start();
		session.run("join Steve op", "join Alex", "join Bob");
	}

	@Test
	public void leaderboardsRankByBestCpsOnceEnoughPlayersAreListed() {
		session.clickTest("Alex", 30);
		session.clickTest("Steve", 52);
		has(session.run("cmd Bob ct lb"), "[Bob] [CT] Not enough registered players to load leaderboards.");
		has(session.run("cmd Bob ct lb info"), "[Bob] [CT] Name: CPS Leaderboards\n[Bob] [CT] Limit: 5\n[Bob] [CT] Players: 2\n");
		session.run("cmd Steve ct lb limit 3");
		// Lowered to 3, the limit is still too high for two listed players. Bob's result makes
		// three, and the board then prints sorted by best CPS.
		has(session.run("cmd Bob ct lb"), "[Bob] [CT] Not enough registered players to load leaderboards.");
		session.clickTest("Bob", 41);
		assertEquals("[Bob] [CT] CPS Leaderboards\n[Bob] [CT] --------------------\n[Bob] [CT] #1: Steve 4.8 CPS\n"
				+ "[Bob] [CT] #2: Bob 3.8 CPS\n[Bob] [CT] #3: Alex 2.8 CPS\n[Bob] [CT] --------------------\n",
				session.run("cmd Bob ct leaderboards"));
		has(session.run("cmd Alex ct stats"), "[Alex] [CT] Leaderboard Rating: #3");
	}

	@Test
	public void adminsSetTheNameAndLimit() {
		session.clickTest("Alex", 30);
		session.clickTest("Bob", 41);
		has(session.run("cmd Steve ct lb name &aTop Clickers"), "[Steve] [CT] Leaderboards name has been set to Top Clickers.");
		has(session.run("cmd Steve ct lb limit 2"), "[Steve] [CT] Leaderboard limit has been set to 2.");
		assertEquals("&aTop Clickers", session.config().getString("leaderboards.name"));
		assertEquals(2, session.config().getInt("leaderboards.list-limit"));
		// With two listed players and a limit of 2, the board prints under its new name, without
		// the colour code.
		has(session.run("cmd Alex ct lb"), "[Alex] [CT] Top Clickers\n", "[Alex] [CT] #2: Alex 2.8 CPS\n");
	}

	@Test
	public void leaderboardSettingsRefuseBadValues() {
		has(session.run("cmd Steve ct lb name"), "[Steve] [CT] Usuage: /ct lb name <string>");
		has(session.run("cmd Steve ct lb limit"), "[Steve] [CT] Usuage: /ct lb limit <number>");
		// A word that is not a number and the value 1 are both refused, so the limit stays at 5.
		has(session.run("cmd Steve ct lb limit ten"), "[Steve] [CT] Leaderboards limit must be a valid number and be above 1.");
		has(session.run("cmd Steve ct lb limit 1"), "[Steve] [CT] Leaderboard limit must be above 1.");
		assertEquals(5, session.config().getInt("leaderboards.list-limit"));
	}
}
