package me.galvilin.CT2;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.rules.TemporaryFolder;

import console.ConsoleServer;

/**
 * Runs CT2 on the console server, with its data in a test's own folder, and returns what each step
 * prints. The server is stopped when the test ends.
 */
class Session extends TemporaryFolder {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private ConsoleServer server;

	@Override
	protected void after() {
		if (server != null) {
			stop();
		}
		super.after();
	}

	/** CT2 keeps its running state in static maps, which outlive a server in one JVM, so they start empty. */
	String start() throws Exception {
		CT2.inMenu.clear();
		CT2.inTest.clear();
		CT2.clicks.clear();
		ClicksHandler.checkClicks.clear();
		return capture(new Runnable() {
			public void run() {
				try {
					server = new ConsoleServer(getRoot());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	String run(final String... lines) {
		return capture(new Runnable() {
			public void run() {
				for (String line : lines) {
					server.run(line);
				}
			}
		});
	}

	String stop() {
		return capture(new Runnable() {
			public void run() {
				server.stop();
			}
		});
	}

	/** A whole click test with that many clicks, all in its first second. */
	String clickTest(String player, int clicks) {
		return run("cmd " + player + " ct start", "wait 120", "click " + player + " " + clicks, "wait 220");
	}

	private String capture(Runnable steps) {
		PrintStream stdout = System.out;
		out.reset();
		System.setOut(new PrintStream(out, true));
		try {
			steps.run();
		} finally {
			System.setOut(stdout);
		}
		return out.toString();
	}

	File configFile() {
		return new File(getRoot(), "CT2/config.yml");
	}

	String configText() throws IOException {
		return new String(Files.readAllBytes(configFile().toPath()), StandardCharsets.UTF_8);
	}

	void writeConfig(String yaml) throws IOException {
		configFile().getParentFile().mkdirs();
		Files.write(configFile().toPath(), yaml.getBytes(StandardCharsets.UTF_8));
	}

	FileConfiguration config() {
		return new FileConfiguration(configFile(), null);
	}

	static String uuid(String player) {
		return OfflinePlayer.uuidOf(player).toString();
	}

	static void has(String output, String... expected) {
		for (String text : expected) {
			assertTrue("expected '" + text + "' in:\n" + output, output.contains(text));
		}
	}
}
