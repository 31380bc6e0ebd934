/*
 * Checks the menu that ct gui opens: its three items, which clicks start a test or reset the
 * stats, and that its click rules end when it is closed. Before each test Steve joins without op.
 */
package me.galvilin.CT2;

import static me.galvilin.CT2.Session.has;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class GUIHandlerTest {
	@Rule
	public final Session session = new Session();

	@Before
	public void start() throws Exception {
		session.start();
		session.run("join Steve");
	}

	@Test
	public void theMenuStartsTheTest() {
		assertEquals("[Steve] opens 'Click Test'\n[Steve]   0: INK_SACK:10 'Start Click Test'\n"
				+ "[Steve]   2: BOOK 'Your Stats' [Total Clicks: None, Best CPS: None, Last CPS: None, Time Trials: None, "
				+ "Leaderboard Rating: None]\n[Steve]   4: REDSTONE 'Reset Stats'\n", session.run("cmd Steve ct gui"));
		// A right click, a click on an empty slot and a number-key click are each cancelled and do
		// nothing else.
		assertEquals("cancelled: InventoryClickEvent\n", session.run("invclick Steve 2 right"));
		assertEquals("cancelled: InventoryClickEvent\n", session.run("invclick Steve 1"));
		assertEquals("cancelled: InventoryClickEvent\n", session.run("invclick Steve 2 number"));
		has(session.run("invclick Steve 0", "inv Steve"), "[Steve] [CT] Test will begin in 5.9s.", "[Steve] CREATIVE");
		has(session.run("cmd Steve ct gui"), "[Steve] [CT] You can't do that in a test, but you can cancel it using /ct cancel");
	}

	@Test
	public void resetInTheMenuResetsAndReopensIt() {
		session.clickTest("Steve", 42);
		// 42 / 10.9 = 3.85, which is shown as 3.9 CPS.
		has(session.run("cmd Steve ct gui"), "[Total Clicks: 42, Best CPS: 3.9, Last CPS: 3.9, Time Trials: 1, "
				+ "Leaderboard Rating: #1]");
		has(session.run("invclick Steve 4"), "[Steve] [CT] Your stats have been reset.", "[Steve] opens 'Click Test'",
				"[Total Clicks: None, Best CPS: None, Last CPS: None, Time Trials: None, Leaderboard Rating: None]");
		has(session.run("invclick Steve 4"), "[Steve] [CT] You don't have any stats saved yet.");
	}

	@Test
	public void closingTheMenuEndsItsClickRules() {
		session.run("cmd Steve ct gui", "close Steve");
		// Once the menu is closed, clicks on the same slots are neither cancelled nor acted on.
		assertEquals("", session.run("invclick Steve 0", "invclick Steve 4"));
	}
}
