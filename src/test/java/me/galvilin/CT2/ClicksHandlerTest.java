/*
 * Checks the autoclicker checks: any second with 15 or more clicks counts as a check, which is
 * reported to online ops and saved under the player's autoclicker record, and the fifth check bans
 * the player. Before each test Steve joins as op and Alex as a plain player.
 */
package me.galvilin.CT2;

import static me.galvilin.CT2.Session.has;
import static me.galvilin.CT2.Session.uuid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class ClicksHandlerTest {
	@Rule
	public final Session session = new Session();

	@Before
	public void start() throws Exception {
		session.start();
		session.run("join Steve op", "join Alex");
	}

	@Test
	public void fifteenClicksInASecondCountAsACheckForAdmins() {
		// 14 clicks in one second, or 7 plus 7 split over two half seconds, stay under the
		// threshold and print nothing at all.
		assertEquals("", session.run("click Alex 14", "wait 20", "click Alex 7", "wait 10", "click Alex 7", "wait 10"));
		assertEquals("[Steve] [CT] Alex has gotten 15 CPS\n[Steve] [CT] Check 1 of 5 (Autoclicker)\n",
				session.run("click Alex 15", "wait 20"));
		assertEquals("[Steve] [CT] Alex has gotten 20 CPS\n[Steve] [CT] Check 2 of 5 (Autoclicker)\n",
				session.run("click Alex 20", "wait 20"));
		// Each check is stored under its number, holding the CPS seen in that second.
		assertEquals("20 CPS", session.config().getString(uuid("Alex") + ".autoclicker.checks.check-2"));
	}

	@Test
	public void theFifthCheckBansAPlayerWithStats() {
		// A first test with 14 clicks gives Alex stats without raising a check, so the test can
		// see the ban remove them.
		session.clickTest("Alex", 14);
		for (int check = 1; check < 5; check++) {
			session.run("click Alex 15", "wait 20");
		}
		has(session.run("click Alex 15", "wait 20"), "[Steve] [CT] Check 5 of 5 (Autoclicker)",
				"[Steve] [CT] Alex has been banned automatically for autoclicker (15+ CPS)",
				"[Alex] kicked: [Server]  banned by [CT] \n Using an autoclicker (15+ CPS)");
		assertFalse(session.config().isSet(uuid("Alex") + ".stats"));
		has(session.run("join Alex"), "[Alex] login refused: [Server]  banned by [CT] \n Using an autoclicker (15+ CPS)");
		has(session.run("cmd Steve ct stats Alex"), "[Steve] [CT] (Banned) Alex's Stats:", "[Steve] [CT] Total Clicks: None");
		has(session.run("cmd Steve ct unban Alex"), "[Steve] [CT] Unbanned Alex");
		assertEquals("", session.run("join Alex"));
		assertTrue(session.run("inv Alex").contains("WATCH"));
	}
}
