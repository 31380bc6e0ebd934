/*
 * Checks a whole click test from start to finish. A 5.9 s countdown puts an iron sword in the held
 * slot, then a 10.9 s click phase shows a diamond sword with the time left and the click count. At
 * the end the result and stats are saved and the inventory and game mode are given back. The
 * expected CPS values fit clicks / 10.9 rounded to one decimal, for example 132 / 10.9 = 12.11,
 * shown as 12.1. Before each test Steve joins as op.
 */
package me.galvilin.CT2;

import static me.galvilin.CT2.Session.has;
import static me.galvilin.CT2.Session.uuid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Locale;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class TestHandlerTest {
	@Rule
	public final Session session = new Session();

	@Before
	public void start() throws Exception {
		session.start();
		session.run("join Steve op");
	}

	@Test
	public void clickTestCountsClicksThenRestoresThePlayer() {
		session.run("pickup Steve BOOK");
		has(session.run("cmd Steve ct start"), "[Steve] [CT] Test will begin in 5.9s.");
		// During the countdown the player is in creative mode, and the sword is the only item
		// listed.
		assertEquals("[Steve] CREATIVE, held slot 4\n[Steve]   slot 4: IRON_SWORD 'Starting in 5.9s'\n", session.run("inv Steve"));
		// The countdown has ended within 119 ticks.
		has(session.run("wait 119", "inv Steve"), "[Steve] [CT] Time trial #1",
				"[Steve] [CT] Click test has started, you have 10.9s, start clicking!",
				"slot 4: DIAMOND_SWORD 'Time Left: 10.9s Clicks: 0'");
		has(session.run("cmd Steve ct start"), "[Steve] [CT] You're already in a test, but you can cancel it using /ct cancel");
		StringBuilder lines = new StringBuilder();
		// Eleven rounds of 1 tick, 12 clicks and 19 ticks spread 132 clicks over 220 ticks, which
		// covers the whole click phase.
		for (int second = 0; second < 11; second++) {
			lines.append(session.run("wait 1", "click Steve 12", "wait 19"));
		}
		has(lines.toString(), "[Steve] [CT] You've set your new best CPS: 12.1",
				"[Steve] [CT] You've got a CPS of 12.1 (Good) on time trial #1", "[Steve] [CT] Leaderboard Rating: #1");
		// Afterwards survival mode is back, along with the watch and the book.
		assertEquals("[Steve] SURVIVAL, held slot 4\n[Steve]   slot 0: WATCH 'Click Test'\n[Steve]   slot 1: BOOK\n",
				session.run("inv Steve"));
		FileConfiguration config = session.config();
		assertEquals(132, config.getInt(uuid("Steve") + ".stats.total-clicks"));
		assertEquals(12.1, config.getDouble(uuid("Steve") + ".stats.best-cps"), 0);
		assertEquals(1, config.getInt(uuid("Steve") + ".stats.time-trials"));
	}

	@Test
	public void aCommaLocaleStillRecordsTheResult() {
		// The default locale applies to the whole JVM, so finally puts it back. Under the German
		// locale the CPS must still print as 3.4, with a dot.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			has(session.clickTest("Steve", 37), "[Steve] [CT] You've got a CPS of 3.4 (Slow) on time trial #1");
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void eachLevelStartsAtItsLowerBound() {
		// Each pair is a click count and the result it must give, and each count is the lowest
		// that reaches its level's first value. For example, 54 / 10.9 = 4.95 gives 5.0 (Average),
		// while 53 gives 4.86, which is 4.9 (Slow).
		String[][] levels = { { "53", "4.9 (Slow)" }, { "54", "5.0 (Average)" }, { "108", "9.9 (Average)" },
				{ "109", "10.0 (Good)" }, { "162", "14.9 (Good)" }, { "163", "15.0 (Great)" }, { "217", "19.9 (Great)" },
				{ "218", "20.0 (Insane)" } };
		for (String[] level : levels) {
			// One player per level, named after its count, so all eight tests run together on the
			// same clock.
			session.run("join P" + level[0], "cmd P" + level[0] + " ct start");
		}
		session.run("wait 120");
		for (String[] level : levels) {
			session.run("click P" + level[0] + " " + level[0]);
		}
		String out = session.run("wait 220");
		for (String[] level : levels) {
			has(out, "[P" + level[0] + "] [CT] You've got a CPS of " + level[1]);
		}
	}

	@Test
	public void laterTrialsCompareWithTheBest() {
		session.clickTest("Steve", 54);
		// In the second trial, 66 / 10.9 = 6.06 gives 6.1, which is 1.1 above the earlier best of
		// 5.0.
		has(session.clickTest("Steve", 66), "[Steve] [CT] Time trial #2",
				"[Steve] [CT] You've beat your old best 5.0 CPS (+ 1.1 CPS)", "[Steve] [CT] You've set your new best CPS: 6.1",
				"[Steve] [CT] You've got a CPS of 6.1 (Average) on time trial #2", "[Steve] [CT] Leaderboard Rating: #1");
		has(session.clickTest("Steve", 66), "[Steve] [CT] You've matched your old best 6.1 CPS.",
				"[Steve] [CT] You've got a CPS of 6.1 (Average) on time trial #3");
		// 40 / 10.9 = 3.67 gives 3.7, which is 2.4 below the best. The totals then come to 54 + 66
		// + 66 + 40 = 226 clicks, with the best still 6.1 and the last 3.7.
		has(session.clickTest("Steve", 40), "[Steve] [CT] You've missed your old best 6.1 CPS (- 2.4 CPS)",
				"[Steve] [CT] You've got a CPS of 3.7 (Slow) on time trial #4");
		FileConfiguration config = session.config();
		assertEquals(226, config.getInt(uuid("Steve") + ".stats.total-clicks"));
		assertEquals(6.1, config.getDouble(uuid("Steve") + ".stats.best-cps"), 0);
		assertEquals(3.7, config.getDouble(uuid("Steve") + ".stats.last-cps"), 0);
		assertEquals(4, config.getInt(uuid("Steve") + ".stats.time-trials"));
	}

	@Test
	public void cancelEndsEitherPhaseAndRecordsNothing() {
		// The first cancel comes after wait 40, during the countdown. The second comes in the
		// click phase, and the wait 300 after it lets the remaining test time pass without a
		// result.
		session.run("cmd Steve ct start", "wait 40");
		has(session.run("cmd Steve ct cancel", "inv Steve"), "[Steve] [CT] The click test has been forced stopped.",
				"[Steve] SURVIVAL", "slot 0: WATCH 'Click Test'");
		session.run("cmd Steve ct start", "wait 150", "click Steve 10");
		has(session.run("cmd Steve ct cancel", "wait 300"), "[Steve] [CT] The click test has been forced stopped.");
		has(session.run("cmd Steve ct cancel"), "[Steve] [CT] You're not in a click test.");
		assertFalse(session.config().isSet(uuid("Steve") + ".stats"));
		// After both cancels nothing has been saved, and a new test can start.
		has(session.run("cmd Steve ct start"), "[Steve] [CT] Test will begin in 5.9s.");
	}

	@Test
	public void quittingEndsTheTest() {
		session.run("cmd Steve ct start", "wait 150");
		// Quitting during the click phase ends the test with the forced-stop message, and after
		// rejoining Steve is in survival mode with the watch.
		has(session.run("quit Steve", "wait 300"), "[Steve] [CT] The click test has been forced stopped.");
		session.run("join Steve");
		has(session.run("inv Steve"), "[Steve] SURVIVAL", "slot 0: WATCH 'Click Test'");
		assertFalse(session.config().isSet(uuid("Steve") + ".stats"));
	}
}
