/*
 * Checks how the listeners guard a running click test and how they handle the join item. The start
 * helper writes config.yml before starting the server, and an empty text keeps the defaults; then
 * Steve joins as op, and Alex joins. Exactly empty output shows that an event went through
 * uncancelled and without a message.
 */
package me.galvilin.CT2;

import static me.galvilin.CT2.Session.has;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;

public class EventsHandlerTest {
	@Rule
	public final Session session = new Session();

	private void start(String joinItem) throws Exception {
		session.writeConfig(joinItem);
		session.start();
		session.run("join Steve op", "join Alex");
	}

	@Test
	public void aTestBlocksFightsDamageAndItemsAndCountsBlockedHits() throws Exception {
		start("");
		// After wait 120 Steve is in the click phase when his 5 clicks arrive.
		session.run("cmd Steve ct start", "wait 120", "click Steve 5");
		assertEquals("[Alex] [CT] You can't attack Steve, they're in a click test.\n"
				+ "[Steve] [CT] Please reframe from taking damage.\ncancelled: EntityDamageByEntityEvent\n",
				session.run("hit Alex Steve"));
		has(session.run("hit Steve Alex"), "[Steve] [CT] You can't attack people while in a click test.\ncancelled");
		has(session.run("hit Steve mob"), "[Steve] [CT] You can't attack entities while in a click test.\ncancelled");
		has(session.run("hit mob Steve"), "[Steve] [CT] Please reframe from taking damage.\ncancelled");
		assertEquals("cancelled: InventoryClickEvent\n", session.run("invclick Steve 4"));
		assertEquals("cancelled: PlayerDropItemEvent\n", session.run("drop Steve"));
		assertEquals("cancelled: PlayerPickupItemEvent\n", session.run("pickup Steve BOOK"));
		// The result 0.6 fits 5 clicks plus Steve's two blocked attacks: 7 / 10.9 = 0.64, rounded
		// to one decimal.
		has(session.run("wait 220"), "[Steve] [CT] You've got a CPS of 0.6");
		assertEquals("", session.run("hit Alex Steve", "hit Steve mob", "invclick Steve 0", "pickup Steve BOOK"));
	}

	@Test
	public void theJoinItemStartsTheTestAndComesBackWhenDropped() throws Exception {
		start("join-item:\n  slot: 3\n");
		// Setting slot: 3 puts the item at index 2.
		assertEquals("[Alex] SURVIVAL, held slot 0\n[Alex]   slot 2: WATCH 'Click Test'\n", session.run("inv Alex"));
		// A right click while another slot is held does not start the test, and neither does a
		// left click on the watch.
		assertEquals("", session.run("rclick Alex", "slot Alex 2", "click Alex"));
		has(session.run("rclick Alex"), "[Alex] [CT] Test will begin in 5.9s.");
		session.run("cmd Alex ct cancel", "slot Alex 2");
		// Dropping the watch prints nothing, so the drop was not cancelled and the dropped item
		// was removed, yet the watch is back in slot 2.
		assertEquals("", session.run("drop Alex"));
		has(session.run("inv Alex"), "slot 2: WATCH 'Click Test'");
		session.run("pickup Alex BOOK", "slot Alex 0", "drop Alex 2");
		has(session.run("inv Alex"), "slot 0: BOOK", "WATCH 'Click Test'");
	}

	@Test
	public void aRemovableJoinItemIsRemovedWhenDropped() throws Exception {
		start("join-item:\n  removable: true\n");
		has(session.run("drop Alex"), "[Alex] [CT] Removed Click Test.");
		assertEquals("[Alex] SURVIVAL, held slot 0\n", session.run("inv Alex"));
		// A plain watch picked up later is not the join item and drops like any other item.
		session.run("pickup Alex WATCH");
		assertEquals("[Alex] drops WATCH\n", session.run("drop Alex"));
	}
}
