/*
 * Runs a click-test plugin: it loads and repairs its config, registers the event handlers, checks
 * each login against an autoclicker ban flag stored under the player's UUID, and routes the /ct
 * and /clicktest subcommands to handler objects. Handlers are built fresh with a reference to this
 * plugin whenever they are needed. Per-player state lives in static lists and maps keyed by player
 * name, so separate handler instances can share it. Config edits follow a
 * set-then-loadConfiguration order that writes the change to disk and rereads it, and loadStrings
 * must run afterwards for the cached color-coded strings to show it.
 */
package me.galvilin.CT2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Acts both as the plugin entry point and as a listener for login and quit; onEnable registers it
 * as a listener with itself as owner.
 */
public class CT2 extends JavaPlugin implements Listener{
	/**
	 * These handler references are overwritten with new instances by each event or command that
	 * uses them, so they carry nothing between calls.
	 */
	private TestHandler test;
	private StatsHandler stats;
	private GUIHandler gui;
	private LeaderboardsHandler lb;
	
	/**
	 * Names of players whose click test GUI is open; onDisable closes it for each listed player
	 * and removes them.
	 */
	public static List<String> inMenu = new ArrayList<String>();
	/**
	 * A key here means the player is in a test, which blocks /ct start and /ct gui and makes a
	 * quit or disable end the test; the handlers manage the Integer value.
	 */
	public static Map<String, Integer> inTest = new HashMap<String, Integer>();
	public static Map<String, Integer> clicks = new HashMap<String, Integer>();
	/**
	 * The inventory, armor and game mode stores are not read or written in this class; being
	 * static, they are shared by all handler instances.
	 */
	public static Map<String, ItemStack[]> playerInventory = new HashMap<String, ItemStack[]>();
	public static Map<String, ItemStack[]> playerArmor = new HashMap<String, ItemStack[]>();
	public static Map<String, GameMode> playerGM = new HashMap<String, GameMode>();
	/**
	 * Config strings after '&' has become '§', filled by loadStrings; the default prefix ends in a
	 * space, which keeps it apart from the message text it is prepended to.
	 */
	String prefix, guiName, serverName;
	
	@Override
	public void onEnable() {
		PluginManager pm = Bukkit.getServer().getPluginManager();
		// The config is saved with defaults copied in and reread before loadStrings reads from it.
		loadConfiguration();
		loadStrings();
		
		// Length is measured after '&' codes become '§', which keeps the same count, e.g. "&6Click
		// Test" is 12 characters either way.
		if (this.guiName.length() > 32) {
			System.out.println("[CT] GUI name cannot be larger than 32 characters. Restoring to defaults.");
			// Each restored value is written to the file by the loadConfiguration call that
			// follows it.
			getConfig().set("gui-name", "&6Click Test");
			System.out.println("[CT] GUI name has been restored."); loadConfiguration();
		}
		if (getConfig().getString("gui-name") == null) {
			System.out.println("[CT] GUI name cannot be non existant. Restoring to defaults.");
			getConfig().set("gui-name", "&6Click Test"); 
			System.out.println("[CT] GUI name has been restored."); loadConfiguration();
		}
		if (getConfig().getString("prefix") == null) {
			System.out.println("[CT] Prefix cannot be non existant. Restoring to defaults.");
			getConfig().set("prefix", "&8[&6CT&8] "); 
			System.out.println("[CT] Prefix has been restored."); loadConfiguration();
		}
		if (getConfig().getString("server-name") == null) {
			System.out.println("[CT] Server name cannot be non existant. Restoring to defaults.");
			getConfig().set("server-name", "&8[&6Server&8] "); 
			System.out.println("[CT] Server name has been restored."); loadConfiguration();
		}
		// getInt yields 0 for a missing key, so the first test already catches an absent limit; 0
		// and 1 are also replaced with 5, matching the /ct lb limit rule that the limit must be
		// above 1.
		if (getConfig().getInt("leaderboards.list-limit") < 2 || getConfig().get("leaderboards.list-limit") == null) {
			System.out.println("[CT] List cannot be smaller than 2. Restoring to defaults.");
			getConfig().set("leaderboards.list-limit", 5);
			System.out.println("[CT] List limit restored."); loadConfiguration();
		}
		if (getConfig().getString("leaderboards.name") == null) {
			System.out.println("[CT] Leaderboards name cannot be non existant. Restoring to defaults.");
			getConfig().set("leaderboards.name", "&6CPS Leaderboards");
			System.out.println("[CT] Leaderboards name restored."); loadConfiguration();
		}
		// Taken again so a restored value replaces the rejected one.
		loadStrings();
		// Each listener gets its own handler instance, separate from those that onCommand and the
		// event methods create.
		pm.registerEvents(this, this);
		pm.registerEvents(new StatsHandler(this), this);
		pm.registerEvents(new GUIHandler(this), this);
		pm.registerEvents(new ClicksListener(this), this);
		pm.registerEvents(new TestHandler(this), this);
		pm.registerEvents(new EventsHandler(this), this);
		pm.registerEvents(new ClicksHandler(this), this);
		pm.registerEvents(new LeaderboardsHandler(this), this);
	}
	
	@Override
	public void onDisable() {
		// Ends in-progress tests so no player is left mid-test after the plugin stops.
		test = new TestHandler(this);
		for (Player all : Bukkit.getOnlinePlayers()) {
			if (inMenu.contains(all.getName())) {
				all.closeInventory(); 
				all.sendMessage(prefix + "§cA reload has occured.");
				// Removing inside the loop is fine because the loop walks the online players, not
				// inMenu.
				inMenu.remove(all.getName()); 
			}
			if (inTest.containsKey(all.getName())) {
				test.forceEndTest(all);
				all.sendMessage(prefix + "§cA reload has occured.");
			}
		}
		// Every change is saved as it is made, so the file is reread first to keep edits made to it.
		reloadConfig();
		loadConfiguration();
	}
	
	public void reloadPlugin() {
		// Rereads the file, writes it back with defaults filled in, then refreshes the cached
		// strings; unlike onEnable it does not repeat the null and range checks.
		reloadConfig();
		loadConfiguration();
		loadStrings();
	}
	
	public void loadStrings() {
		// replaceAll takes a regex, but '&' has no special meaning there, so each '&' becomes '§';
		// e.g. "&8[&6CT&8] " becomes "§8[§6CT§8] ".
		prefix = getConfig().getString("prefix").replaceAll("&", "§");
		guiName = getConfig().getString("gui-name").replaceAll("&", "§");
		serverName = getConfig().getString("server-name").replaceAll("&", "§");
	}
	
	public void setPrefix(Player p, String pf) {
		// Trimmed only for the confirmation message; the stored value keeps the trailing space
		// added by the /ct prefix argument join.
		String fixedName = pf.replaceAll("&", "§").trim();
		// The raw '&' form is stored and loadStrings converts it, so the confirmation below
		// already uses the new prefix.
		getConfig().set("prefix", pf);
		loadConfiguration();
		loadStrings();
		p.sendMessage(prefix + "§aPrefix has been set to " + fixedName + "§a.");
	}
	
	public void setGUIName(Player p, String gui) {
		String fixedName = gui.replaceAll("&", "§");
		// The limit is checked on the raw text with '&' codes, before anything is stored, so a
		// rejected name leaves the config untouched.
		if (gui.length() > 32) {
			p.sendMessage(prefix + "§cGUI name cannot be larger than 32 characters.");
			return;
		}
		p.sendMessage(prefix + "§aGUI name has been set to " + fixedName + "§a.");
		getConfig().set("gui-name", gui); 
		loadConfiguration();
		// loadStrings then rereads the same value from the saved config.
		this.guiName = fixedName;
		loadStrings();
	}
	public void loadConfiguration() {
		// copyDefaults fills missing keys from the bundled defaults; saving then rereading
		// persists earlier set calls and makes later reads come from the file.
		getConfig().options().copyDefaults(true);
		saveConfig();
		reloadConfig();
	}
	
	@EventHandler
	public void checkPlayer(PlayerLoginEvent e) {
		Player p = e.getPlayer();
		// Stats and leaderboard bookkeeping run before the ban check, so they happen even for a
		// banned player whose login is refused.
		stats = new StatsHandler(this);
		stats.registerPlayer(p.getName(), p.getUniqueId().toString());
		
		lb = new LeaderboardsHandler(this);
		lb.checkPlayer(p);
		
		// isSet skips players with no flag, and only a true flag refuses the login with KICK_OTHER
		// and the ban text.
		if (getConfig().isSet(p.getUniqueId().toString() + ".autoclicker.banned")) {
			if (getConfig().getBoolean(p.getUniqueId().toString() + ".autoclicker.banned")) {
				e.disallow(PlayerLoginEvent.Result.KICK_OTHER, serverName + " §cbanned by " + prefix + "\n §cUsing an autoclicker §8(§4§l15+ CPS§8)");
			}
		}
	}

	
	/**
	 * Sets the ban flag, kicks the online player with the same text used to refuse later logins,
	 * then resets their stats by name and UUID.
	 */
	public void banPlayer(Player p) {
		stats = new StatsHandler(this);
		getConfig().set(p.getUniqueId().toString() + ".autoclicker.banned", true);
		p.kickPlayer(serverName + " §cbanned by " + prefix + "\n §cUsing an autoclicker §8(§4§l15+ CPS§8)");
		stats.resetStatsOther(p.getName(), p.getUniqueId().toString());
	}
	
	public void unbanPlayer(Player p, UUID target) {
		// The display name is read from the player-name entry under the UUID.
		String targetName = getConfig().getString(target.toString() + ".player-name");
		// A flag that is set but false is reported the same as no flag.
		if (getConfig().isSet(target.toString() + ".autoclicker.banned")) {
			if (getConfig().getBoolean(target.toString() + ".autoclicker.banned")) {
				p.sendMessage(prefix + "§6Unbanned §a" + targetName);
				// Setting the whole autoclicker section to null deletes it, so the /ct unban
				// lookup of that section no longer finds the player; loadConfiguration writes the
				// deletion to disk.
				getConfig().set(target.toString() + ".autoclicker", null);
				loadConfiguration();
				// Every online holder of ct.admin, including the sender if they hold it, is told
				// who lifted the ban.
				for (Player staff : Bukkit.getOnlinePlayers()) {
					if (staff.hasPermission("ct.admin")) {
						staff.sendMessage(prefix + "§a" + p.getName() + " §6has unbanned §a" + targetName);
					}
				}
			} else {
				p.sendMessage(prefix + "§c" + targetName + " has not been banned.");
			}
		} else {
			p.sendMessage(prefix + "§c" + targetName + " has not been banned.");
		}
	}
	
	/**
	 * Console counterpart of unbanPlayer: when the flag is absent or false it does nothing and
	 * sends nothing.
	 */
	public void unbanPlayerFromConsole(UUID target) {
		String targetName = getConfig().getString(target.toString() + ".player-name");
		if (getConfig().isSet(target.toString() + ".autoclicker.banned")) {
			if (getConfig().getBoolean(target.toString() + ".autoclicker.banned")) {
				System.out.println("[CT] Unbanned §a" + targetName);
				getConfig().set(target.toString() + ".autoclicker", null);
				loadConfiguration();
				for (Player staff : Bukkit.getOnlinePlayers()) {
					if (staff.hasPermission("ct.admin")) {
						staff.sendMessage(prefix + "§a" + targetName + " §6was unbanned by §aConsole");
					}
				}
			}
		}
	}
	
	@EventHandler
	public void logout(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		test = new TestHandler(this);
		if (inTest.containsKey(p.getName())) {
			test.forceEndTest(p);
		}
	}
	
	/**
	 * Every branch returns true, so Bukkit never prints the command's usage text, and an unknown
	 * subcommand does nothing; fresh handler instances are built before dispatch.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		gui = new GUIHandler(this);
		stats = new StatsHandler(this);
		test = new TestHandler(this);
		lb = new LeaderboardsHandler(this);
		if (sender instanceof Player) {
			Player p = (Player) sender;
			// Only the first argument picks the subcommand; the if blocks below are independent,
			// but at most one matches since each compares args[0] with different words.
			if (cmd.getName().equalsIgnoreCase("clicktest") || cmd.getName().equalsIgnoreCase("ct")) {
				if (args.length < 1) {
					// Admins see extra entries for the admin-only subcommands.
					if (p.hasPermission("ct.admin")) {
						p.sendMessage(prefix + "§6Click Test Commands§8:");
						p.sendMessage(prefix + "§6§m--------------------");
						p.sendMessage(prefix + "§a/ct start §8- §6Starts click test.");
						p.sendMessage(prefix + "§a/ct cancel §8- §6Cancels current click test.");
						p.sendMessage(prefix + "§a/ct stats §8- §6Shows your current stats.");
						p.sendMessage(prefix + "§a/ct reset <player> §8- §6Resets your stats.");
						p.sendMessage(prefix + "§a/ct gui §8- §6Opens click test gui.");
						p.sendMessage(prefix + "§a/ct lb <info|name|limit> §8- §6Displays the CPS leaderboards.");
						p.sendMessage(prefix + "§a/ct prefix <args> §8- §6Renames click test prefix.");
						p.sendMessage(prefix + "§a/ct guiname <args> §8- §6Renames click test gui.");
						p.sendMessage(prefix + "§a/ct unban <player> §8- §6Unbans player who used an autoclicker.");
						p.sendMessage(prefix + "§a/ct reload §8- §6Reloads plugin configuration.");
						p.sendMessage(prefix + "§6§m--------------------");
					} else {
						p.sendMessage(prefix + "§6Click Test Commands§8:");
						p.sendMessage(prefix + "§6§m--------------------");
						p.sendMessage(prefix + "§a/ct start §8- §6Starts click test.");
						p.sendMessage(prefix + "§a/ct cancel §8- §6Cancels current click test.");
						p.sendMessage(prefix + "§a/ct stats §8- §6Shows your current stats.");
						p.sendMessage(prefix + "§a/ct reset §8- §6Resets your stats.");
						p.sendMessage(prefix + "§a/ct gui §8- §6Opens click test gui.");
						p.sendMessage(prefix + "§a/ct lb <info> §8- §6Displays the CPS leaderboards.");
						p.sendMessage(prefix + "§6§m--------------------");
					}
				} else {
					if (args[0].equalsIgnoreCase("start")) {
						if (inTest.containsKey(p.getName())) {
							p.sendMessage(prefix + "§cYou're already in a test, but you can cancel it using /ct cancel");
						} else {
							test.preTest(p);
						}
					}
					if (args[0].equalsIgnoreCase("gui")) {
						if (inTest.containsKey(p.getName())) {
							p.sendMessage(prefix + "§cYou can't do that in a test, but you can cancel it using /ct cancel");
						} else {
							gui.openGUI(p);
						}
					}
					if (args[0].equalsIgnoreCase("stats")) {
						// One argument shows the sender's own stats, exactly two look up another
						// player, and more prints usage.
						if (args.length == 1) {
							stats.showStats(p);
						} else if (args.length > 2) {
							p.sendMessage(prefix + "§cToo many arguments.");
							p.sendMessage(prefix + "§cUsuage: /ct stats | /ct stats <player>");
						} else {
							String targetName = args[1];
							p.sendMessage(prefix + "§6Retrieving data...");
							// A lookup by name can return a player never seen here;
							// hasPlayedBefore filters those out before the UUID is used as a
							// config key.
							final OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);
							if (target.hasPlayedBefore()) {
								final UUID targetUUID = target.getUniqueId();
								// Any entry under the UUID counts as saved stats here, while reset
								// below requires the stats section itself.
								if (getConfig().isSet(targetUUID.toString())) {
									stats.showPlayerStats(p, targetUUID); 
								} else {
									p.sendMessage(prefix + "§c" + target.getName() + " does not have stats saved yet.");
								}
							} else {
								p.sendMessage(prefix + "§c" + target.getName() +" has not been on this server before.");
							}
							return true;
						}
					}
					if (args[0].equalsIgnoreCase("cancel")) {
						if (inTest.containsKey(p.getName())) {
							test.forceEndTest(p);
						} else {
							p.sendMessage(prefix + "§cYou're not in a click test.");
						}
					}
					if (args[0].equalsIgnoreCase("reset")) {
						// E.g. "/ct reset" resets the sender's own stats, "/ct reset Steve" needs
						// ct.admin, and "/ct reset a b" prints usage, with the player form shown
						// only to admins.
						if (args.length == 1) {
							stats.resetStats(p);
							return true;
						} else if (args.length > 2) {
							if (p.hasPermission("ct.admin")) {
								p.sendMessage(prefix + "§cToo many arguments.");
								p.sendMessage(prefix + "§cUsuage: /ct reset | /ct reset <player>");
							} else {
								p.sendMessage(prefix + "§cToo many arguments.");
								p.sendMessage(prefix + "§cUsuage: /ct reset");
							}
						} 
						else if (p.hasPermission("ct.admin")) {
							String targetName = args[1];
							p.sendMessage(prefix + "§6Retrieving player...");
							final OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);
							if (target.hasPlayedBefore()) {
								final UUID targetUUID = target.getUniqueId();
								if (getConfig().isSet(targetUUID.toString() + ".stats")) {
									stats.resetStatsOther(target.getName(), target.getUniqueId().toString()); 
									p.sendMessage(prefix + "§6Reset " + target.getName() + "'s stats.");
								} else {
									p.sendMessage(prefix + "§c" + target.getName() + " does not have stats saved yet.");
								}
							} else {
								p.sendMessage(prefix + "§c" + target.getName() +" has not been on this server before.");
							}
							return true;
						} else {
							p.sendMessage(prefix + "§cNo permission.");
						}
					}
					// With no second argument the leaderboard is shown; info is open to all, while
					// name and limit need ct.admin.
					if (args[0].equalsIgnoreCase("leaderboards") || args[0].equalsIgnoreCase("lb")) {
						if (args.length == 1) {
							lb.loadLeaderboards(p);
						} else {
							if (args[1].equalsIgnoreCase("info")) {
								String name = getConfig().getString("leaderboards.name").replaceAll("&", "§");
								p.sendMessage(prefix + "§6Leaderboards Info");
								p.sendMessage(prefix + "§6§m--------------------");
								p.sendMessage(prefix + "§6Name§8: §a" + name);
								p.sendMessage(prefix + "§6Limit§8: §a" + getConfig().getInt("leaderboards.list-limit"));
								// total-players is shown as stored; getInt gives 0 if it is
								// missing.
								p.sendMessage(prefix + "§6Players§8: §a" + getConfig().getInt("leaderboards.total-players"));
								p.sendMessage(prefix + "§6§m--------------------");
							}
							if (args[1].equalsIgnoreCase("name")) {
								if (p.hasPermission("ct.admin")) {
									if (args.length >= 3) {
										StringBuilder str = new StringBuilder();
										// Joins the words from the third argument on with spaces
										// and trims the last one, e.g. "/ct lb name &6Top
										// Clickers" stores "&6Top Clickers".
										for (int i = 2; i != args.length; i++) {
											str.append(args[i]).append(" ");
										}
										String name = str.toString().trim();
										String fixedName = name.replaceAll("&", "§");
										p.sendMessage(prefix + "§6Leaderboards name has been set to §a" + fixedName + "§6.");
										getConfig().set("leaderboards.name", name); 
										loadConfiguration();
										// Runs only after loadConfiguration has saved the new
										// name.
										lb.updateLeaderboards();
									} else {
										p.sendMessage(prefix + "§cUsuage: /ct lb name <string>");
									}
								} else {
									p.sendMessage(prefix + "§cNo permission.");
								}
							}
							if (args[1].equalsIgnoreCase("limit")) {
								if (p.hasPermission("ct.admin")) {
									if (args.length < 3) {
										p.sendMessage(prefix + "§cUsuage: /ct lb limit <number>");
									} else {
										try {
											// Non-numbers such as "ten" throw
											// NumberFormatException and get the catch message; 1
											// and below are refused, so 2 is the smallest accepted
											// limit, matching the startup check.
											int limit = Integer.parseInt(args[2]);
											if (limit <= 1) {
												p.sendMessage(prefix + "§cLeaderboard limit must be above 1.");
											} else {
												p.sendMessage(prefix + "§6Leaderboard limit has been set to §a" + limit + "§6.");
												getConfig().set("leaderboards.list-limit", limit); 
												loadConfiguration();
												lb.updateLeaderboards();
											}
										} catch (NumberFormatException e) {
											p.sendMessage(prefix + "§cLeaderboards limit must be a valid number and be above 1.");
										}
									}
								} else {
									p.sendMessage(prefix + "§cNo permission.");
								}
							}
						}
					}
					// Exactly one name is required; players without ct.admin get only "No
					// permission" whatever the argument count.
					if (args[0].equalsIgnoreCase("unban")) {
						if (args.length < 2) {
							if (p.hasPermission("ct.admin")) {
								p.sendMessage(prefix + "§cUsuage: /ct unban <player>");
							} else {
								p.sendMessage(prefix + "§cNo permission");
							}
						} else if (args.length > 2) {
							if (p.hasPermission("ct.admin")) {
								p.sendMessage(prefix + "§cToo many arguments.");
								p.sendMessage(prefix + "§cUsuage: /ct unban <player>");
							} else {
								p.sendMessage(prefix + "§cNo permission");
							}
						} else if (p.hasPermission("ct.admin")) {
							String targetName = args[1];
							p.sendMessage(prefix + "§6Retrieving player...");
							final OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);
							if (target.hasPlayedBefore()) {
								final UUID targetUUID = target.getUniqueId();
								// Only the presence of the autoclicker section is checked here;
								// unbanPlayer then checks the flag itself.
								if (getConfig().isSet(targetUUID.toString() + ".autoclicker")) {
									unbanPlayer(p, targetUUID);
								} else {
									p.sendMessage(prefix + "§c" + target.getName() + " has not been banned.");
								}
							} else {
								p.sendMessage(prefix + "§c" + target.getName() +" has not been on this server before.");
							}
						} else {
							p.sendMessage(prefix + "§cNo permission");
						}
					}
					if (args[0].equalsIgnoreCase("prefix")) {
						if (args.length < 2) {
							if (p.hasPermission("ct.admin")) {
								p.sendMessage(prefix + "§cUsuage: /ct prefix <args>");
							} else {
								p.sendMessage(prefix + "§cNo permission.");
							}
						} else if (p.hasPermission("ct.admin")) {
							StringBuilder str = new StringBuilder();
							// A space follows each word, including the last, and the result is not
							// trimmed, so the stored prefix ends in one space; e.g. "/ct prefix
							// &c[CT]" stores "&c[CT] ".
							for (int i = 1; i < args.length; i++) {
								str.append(args[i]).append(" ");
							}
							String pf = str.toString();
							setPrefix(p, pf);
						} else {
							p.sendMessage(prefix + "§cNo permission.");
						}
					}
					if (args[0].equalsIgnoreCase("guiname")) {
						if (args.length < 2) {
							if (p.hasPermission("ct.admin")) {
								p.sendMessage(prefix + "§cUsuage: /ct guiname <args>");
							} else {
								p.sendMessage(prefix + "§cNo permission.");
							}
						} else if (p.hasPermission("ct.admin")) {
							StringBuilder str = new StringBuilder();
							for (int i = 1; i != args.length; i++) {
								str.append(args[i]).append(" ");
							}
							// Trimmed before setGUIName applies its 32-character limit, so the
							// trailing join space does not count.
							String gn = str.toString().trim();
							setGUIName(p, gn);
						} else {
							p.sendMessage(prefix + "§cNo permission.");
						}
					}
					if (args[0].equalsIgnoreCase("reload")) {
						if (p.hasPermission("ct.admin")) {
							// Rereads the file, so edits made to it while the server runs take
							// effect without a restart.
							reloadPlugin();
							p.sendMessage(prefix + "§6Plugin's configuration has been reloaded.");
						} else {
							p.sendMessage(prefix + "§cNo permission.");
						}
					}
					return true;
				}
				return true;
			}
			return true;
		} else {
			// The console, or any sender that is not a player, may only use unban; other
			// subcommands are ignored silently.
			if (cmd.getName().equalsIgnoreCase("clicktest") || cmd.getName().equalsIgnoreCase("ct")) {
				if (args.length < 1) {
					sender.sendMessage("[CT] Only ingame players can perfom click test commands.");
					sender.sendMessage("[CT] Console can only use /ct unban <player>, if that player is banned.");
				} else {
					if (args[0].equalsIgnoreCase("unban")) {
						if (args.length < 2) {
							sender.sendMessage("[CT] Usuage: /ct unban <player>");
						} else if (args.length > 2) {
							sender.sendMessage("[CT] Too many arguments.");
							sender.sendMessage("[CT] Usuage: /ct unban <player>");
						} else {
							String targetName = args[1];
							sender.sendMessage("[CT] Retrieving player...");
							final OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);
							if (target.hasPlayedBefore()) {
								final UUID targetUUID = target.getUniqueId();
								if (getConfig().isSet(targetUUID.toString() + ".autoclicker")) {
									// Messages from the unban go to ct.admin players and standard
									// output rather than to the sender.
									unbanPlayerFromConsole(targetUUID);
								} else {
									sender.sendMessage("[CT] " + target.getName() + " has not been banned.");
								}
							} else {
								sender.sendMessage("[CT] " + target.getName() +" has not been on this server before.");
							}
						}
					}
				}
				return true;
			}
			return true;
		}
	}

}
