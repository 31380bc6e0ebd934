/*
 * Checks start-up, shutdown and the admin commands end to end on the console server through
 * Session. Session clears CT2's static maps, starts the server on the test's own temporary folder,
 * and returns whatever each step prints. Tests may write config.yml before start to seed it, drive
 * the server with lines such as join, cmd, click and wait, and then read config.yml back. The has
 * checks match by substring, so extra output passes them, while assertEquals needs the exact text.
 */
package me.galvilin.CT2;

import static me.galvilin.CT2.Session.has;
import static me.galvilin.CT2.Session.uuid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.Rule;
import org.junit.Test;

public class CT2Test {
	@Rule
	public final Session session = new Session();

	@Test
	public void startRestoresBadValuesAndUsesTheRestoredOnes() throws Exception {
		// The 40-character name is over the 32 that guiname allows, and a limit of 1 is below the
		// lowest value lb limit accepts, which is 2. Start resets both to their defaults and
		// reports each, while the missing prefix key gets its default without a message.
		session.writeConfig("gui-name: '1234567890123456789012345678901234567890'\nleaderboards:\n  list-limit: 1\n");
		has(session.start(), "[CT] GUI name has been restored.", "[CT] List limit restored.");
		FileConfiguration config = session.config();
		assertEquals("&6Click Test", config.getString("gui-name"));
		assertEquals(5, config.getInt("leaderboards.list-limit"));
		assertEquals("&8[&6CT&8] ", config.getString("prefix"));
		// The watch in slot 0 and the opened menu both carry the restored name, printed without
		// its colour code.
		has(session.run("join Steve", "inv Steve", "cmd Steve ct gui"), "[Steve]   slot 0: WATCH 'Click Test'",
				"[Steve] opens 'Click Test'");
	}

	@Test
	public void startKeepsGoodValuesQuietly() throws Exception {
		// '&b' followed by 30 digits makes a 32-character value, which start keeps without
		// printing anything.
		session.writeConfig("gui-name: '&b123456789012345678901234567890'\nleaderboards:\n  list-limit: 2\n");
		assertEquals("", session.start());
		assertEquals(2, session.config().getInt("leaderboards.list-limit"));
	}

	@Test
	public void helpListsTheCommandsForEachSender() throws Exception {
		session.start();
		// The labels clicktest and ct both reach the same command through plugin.yml, and an op's
		// help lists the admin forms, such as reset with a player and reload.
		String admin = session.run("join Steve op", "cmd Steve clicktest");
		has(admin, "[Steve] [CT] Click Test Commands:", "[Steve] [CT] /ct reset <player> - Resets your stats.",
				"[Steve] [CT] /ct reload - Reloads plugin configuration.");
		// A player who is not op sees reset without a player argument and no reload line.
		String player = session.run("join Alex", "cmd Alex ct");
		has(player, "[Alex] [CT] /ct reset - Resets your stats.", "[Alex] [CT] /ct lb <info> - Displays the CPS leaderboards.");
		assertFalse(player.contains("reload"));
		// The console is refused the player commands and gets exactly these two lines.
		assertEquals("[console] [CT] Only ingame players can perfom click test commands.\n"
				+ "[console] [CT] Console can only use /ct unban <player>, if that player is banned.\n",
				session.run("cmd console ct"));
	}

	/**
	 * Five autoclicker checks of 15 clicks, each followed by 20 ticks so that every check falls in
	 * its own second; ClicksHandlerTest shows that the fifth check bans and kicks the player.
	 */
	private void ban(String player) {
		for (int check = 0; check < 5; check++) {
			session.run("click " + player + " 15", "wait 20");
		}
	}

	@Test
	public void unbanLetsABannedPlayerBackIn() throws Exception {
		session.start();
		session.run("join Steve op", "join Alex");
		ban("Alex");
		// The op who unbans gets both the confirmation and the notice, and the player's
		// autoclicker record is removed.
		has(session.run("cmd Steve ct unban Alex"), "[Steve] [CT] Unbanned Alex", "[Steve] [CT] Steve has unbanned Alex");
		assertFalse(session.config().isSet(uuid("Alex") + ".autoclicker"));
		// The ban kicked Alex, so he can join again, and empty output means the login was not
		// refused.
		assertEquals("", session.run("join Alex"));
		ban("Alex");
		has(session.run("cmd console ct unban Alex"), "[console] [CT] Retrieving player...", "[CT] Unbanned",
				"[Steve] [CT] Alex was unbanned by Console");
		assertEquals("", session.run("join Alex"));
	}

	@Test
	public void unbanRefusesWrongArgumentsAndPlayers() throws Exception {
		session.start();
		session.run("join Steve op", "join Alex");
		// An op and the console get the same refusals: no player, an extra argument, a name that
		// never joined, and a player who is not banned. A player who is not op gets No permission
		// even though Steve is not banned.
		has(session.run("cmd Steve ct unban"), "[Steve] [CT] Usuage: /ct unban <player>");
		has(session.run("cmd Steve ct unban Alex x"), "[Steve] [CT] Too many arguments.");
		has(session.run("cmd Steve ct unban Nobody"), "[Steve] [CT] Nobody has not been on this server before.");
		has(session.run("cmd Steve ct unban Alex"), "[Steve] [CT] Alex has not been banned.");
		has(session.run("cmd Alex ct unban Steve"), "[Alex] [CT] No permission");
		has(session.run("cmd console ct unban"), "[console] [CT] Usuage: /ct unban <player>");
		has(session.run("cmd console ct unban Alex x"), "[console] [CT] Too many arguments.");
		has(session.run("cmd console ct unban Nobody"), "[console] [CT] Nobody has not been on this server before.");
		has(session.run("cmd console ct unban Alex"), "[console] [CT] Alex has not been banned.");
	}

	@Test
	public void prefixIsSetAndSaved() throws Exception {
		session.start();
		// The confirming message already uses the new prefix, printed without its colour code, and
		// the prefix is saved with a space appended.
		has(session.run("join Steve op", "cmd Steve ct prefix &c[X]"), "[Steve] [X] Prefix has been set to [X].");
		assertEquals("&c[X] ", session.config().getString("prefix"));
	}

	@Test
	public void guiNameIsSetAndSavedUpTo32Characters() throws Exception {
		session.start();
		session.run("join Steve op");
		// The words after guiname are joined with spaces into the name, which is saved and used
		// when the menu opens.
		has(session.run("cmd Steve ct guiname &bMy Menu"), "[Steve] [CT] GUI name has been set to My Menu.");
		assertEquals("&bMy Menu", session.config().getString("gui-name"));
		has(session.run("cmd Steve ct gui"), "[Steve] opens 'My Menu'");
		// A 33-character name is refused and the saved name stays as it was.
		has(session.run("cmd Steve ct guiname 123456789012345678901234567890123"),
				"[Steve] [CT] GUI name cannot be larger than 32 characters.");
		assertEquals("&bMy Menu", session.config().getString("gui-name"));
	}

	@Test
	public void adminCommandsRefuseOtherPlayers() throws Exception {
		session.start();
		session.run("join Alex");
		// Each admin command, with or without its argument, answers No permission. to a player who
		// is not op, so permission is checked before usage.
		for (String command : new String[] { "prefix &cX", "prefix", "guiname X", "guiname", "reload", "lb name X",
				"lb limit 3", "reset Steve" }) {
			has(session.run("cmd Alex ct " + command), "[Alex] [CT] No permission.");
		}
		assertEquals("&8[&6CT&8] ", session.config().getString("prefix"));
	}

	@Test
	public void adminCommandsWithoutTextShowTheirUsage() throws Exception {
		session.start();
		session.run("join Steve op");
		has(session.run("cmd Steve ct prefix"), "[Steve] [CT] Usuage: /ct prefix <args>");
		has(session.run("cmd Steve ct guiname"), "[Steve] [CT] Usuage: /ct guiname <args>");
	}

	@Test
	public void reloadAppliesEditsToTheFile() throws Exception {
		session.start();
		session.run("join Steve op");
		// The replace only matches while the saved file holds the default prefix written in
		// exactly this form; otherwise the text is left unchanged and the <R> checks fail.
		session.writeConfig(session.configText().replace("prefix: '&8[&6CT&8] '", "prefix: '&a<R> '"));
		has(session.run("cmd Steve ct reload"), "[Steve] <R> Plugin's configuration has been reloaded.");
		has(session.run("cmd Steve ct stats"), "[Steve] <R> Your Stats:");
	}

	@Test
	public void loginStoresTheNameAndListsAPlayerWithStats() throws Exception {
		// Seeds stats for Steve before start. Joining stores player-name for both players, but
		// only Steve, who has stats, is counted and listed.
		session.writeConfig(uuid("Steve") + ":\n  stats:\n    best-cps: 7.0\n");
		session.start();
		session.run("join Steve", "join Alex");
		FileConfiguration config = session.config();
		assertEquals("Steve", config.getString(uuid("Steve") + ".player-name"));
		assertEquals("Alex", config.getString(uuid("Alex") + ".player-name"));
		assertEquals(1, config.getInt("leaderboards.total-players"));
		assertTrue(config.getStringList("leaderboards.player-list").contains(uuid("Steve")));
		assertFalse(config.getStringList("leaderboards.player-list").contains(uuid("Alex")));
	}

	@Test
	public void shutdownClosesMenusAndEndsTests() throws Exception {
		session.start();
		// When the plug-in is disabled, Steve has the menu open and Alex, who picked up a book
		// first, is in the click phase, since the countdown ends within 119 ticks.
		session.run("join Steve", "join Alex", "pickup Alex BOOK", "cmd Steve ct gui", "cmd Alex ct start", "wait 130");
		// This edit is made while the server runs, and after stop the file still holds 3, so the
		// earlier 5 is not written back over it.
		session.writeConfig(session.configText().replace("list-limit: 5", "list-limit: 3"));
		has(session.stop(), "[Steve] [CT] A reload has occured.", "[Alex] [CT] The click test has been forced stopped.",
				"[Alex] [CT] A reload has occured.");
		assertTrue(CT2.inMenu.isEmpty());
		assertTrue(CT2.inTest.isEmpty());
		assertEquals(3, session.config().getInt("leaderboards.list-limit"));
		has(session.run("inv Alex"), "[Alex] SURVIVAL", "slot 1: BOOK");
	}
}
