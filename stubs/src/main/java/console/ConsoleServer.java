// Stand-in for a Bukkit server: a console server that loads the plug-in through its plugin.yml and
// does the host's part, driven by lines on standard input (see README.md).
package console;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {
	private final Server server = new Server();
	private final PluginManager events = server.getPluginManager();
	private final Map<String, Map<String, Object>> commands;
	private final JavaPlugin plugin;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			server.print("console", message);
		}
	};

	public static void main(String[] args) throws Exception {
		ConsoleServer server = new ConsoleServer(new File("server/plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && server.run(line)) {
		}
		server.stop();
	}

	/** Loads the plug-in that plugin.yml names, with its data folder in pluginsFolder, and enables it. */
	@SuppressWarnings("unchecked")
	public ConsoleServer(File pluginsFolder) throws Exception {
		Bukkit.setServer(server);
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Map<String, Object>>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.setDataFolder(new File(pluginsFolder, (String) description.get("name")));
		// Only onEnable is called here, whereas Bukkit calls onLoad before onEnable when it loads
		// a plug-in.
		plugin.onEnable();
	}

	public void stop() {
		plugin.onDisable();
	}

	/** Carries out one input line; false for stop. */
	public boolean run(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
			case "join":
				join(words[1], words.length > 2 && words[2].equals("op"));
				break;
			case "quit":
				server.quit(online(words[1]));
				break;
			case "cmd":
				command(words[1].equals("console") ? console : online(words[1]), words[2],
						Arrays.copyOfRange(words, 3, words.length));
				break;
			case "click":
				for (int i = words.length > 2 ? Integer.parseInt(words[2]) : 1; i > 0; i--) {
					events.callEvent(new PlayerInteractEvent(online(words[1]), Action.LEFT_CLICK_AIR));
				}
				break;
			case "rclick":
				events.callEvent(new PlayerInteractEvent(online(words[1]), Action.RIGHT_CLICK_AIR));
				break;
			case "hit":
				events.callEvent(new EntityDamageByEntityEvent(entity(words[1]), entity(words[2])));
				break;
			case "slot":
				online(words[1]).getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
				break;
			case "invclick":
				Player clicker = online(words[1]);
				Inventory open = clicker.getOpenInventory() != null ? clicker.getOpenInventory() : clicker.getInventory();
				events.callEvent(new InventoryClickEvent(clicker, open, Integer.parseInt(words[2]),
						words.length > 3 ? words[3] : "left"));
				break;
			case "close":
				online(words[1]).closeInventory();
				break;
			case "drop":
				Player dropper = online(words[1]);
				drop(dropper, words.length > 2 ? Integer.parseInt(words[2]) : dropper.getInventory().getHeldItemSlot());
				break;
			case "pickup":
				pickup(online(words[1]), new ItemStack(Material.valueOf(words[2].toUpperCase())));
				break;
			case "inv":
				inv(online(words[1]));
				break;
			case "wait":
				for (int i = Integer.parseInt(words[1]); i > 0; i--) {
					server.getScheduler().tick();
				}
				break;
			case "stop":
				return false;
			case "":
				break;
			default:
				if (!words[0].startsWith("#")) {
					System.out.println("unknown line: " + line);
				}
			}
		} catch (RuntimeException e) {
			System.out.println("error: " + e);
		}
		return true;
	}

	private Player online(String name) {
		for (Player player : server.online) {
			if (player.getName().equals(name)) {
				return player;
			}
		}
		throw new IllegalArgumentException(name + " is not online");
	}

	private Entity entity(String word) {
		return word.equals("mob") ? new Entity() : online(word);
	}

	private void join(String name, boolean op) {
		Player player = server.players.containsKey(name) ? server.players.get(name) : new Player(name);
		if (server.online.contains(player)) {
			throw new IllegalArgumentException(name + " is already online");
		}
		player.setOp(op);
		PlayerLoginEvent login = events.callEvent(new PlayerLoginEvent(player));
		if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
			server.print(name, "login refused: " + login.getKickMessage());
			return;
		}
		server.players.put(name, player);
		player.getInventory().setHeldItemSlot(0);
		player.setGameMode(GameMode.SURVIVAL);
		server.online.add(player);
		events.callEvent(new PlayerJoinEvent(player));
	}

	/** A typed command goes to onCommand when its label is a command or alias in plugin.yml. */
	private void command(CommandSender sender, String label, String[] args) {
		for (Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
			List<?> aliases = (List<?>) command.getValue().get("aliases");
			if (command.getKey().equalsIgnoreCase(label) || aliases != null && aliases.contains(label.toLowerCase())) {
				// onCommand is called directly and its return value is ignored. Bukkit instead
				// checks the command's permission from plugin.yml first, and sends the usage text
				// when onCommand returns false.
				plugin.onCommand(sender, new Command(command.getKey()), label, args);
				return;
			}
		}
		sender.sendMessage("Unknown command.");
	}

	private void drop(Player player, int slot) {
		PlayerInventory inventory = player.getInventory();
		ItemStack stack = inventory.getItem(slot);
		if (stack == null) {
			return;
		}
		inventory.setItem(slot, null);
		Item item = new Item(stack);
		if (events.callEvent(new PlayerDropItemEvent(player, item)).isCancelled()) {
			inventory.setItem(slot, stack);
		} else if (!item.isRemoved()) {
			server.print(player.getName(), "drops " + stack);
		}
	}

	private void pickup(Player player, ItemStack stack) {
		if (!events.callEvent(new PlayerPickupItemEvent(player)).isCancelled()) {
			player.getInventory().addItem(stack);
		}
	}

	private void inv(Player player) {
		PlayerInventory inventory = player.getInventory();
		server.print(player.getName(), player.getGameMode() + ", held slot " + inventory.getHeldItemSlot());
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			if (inventory.getItem(slot) != null) {
				server.print(player.getName(), "  slot " + slot + ": " + inventory.getItem(slot));
			}
		}
		ItemStack[] armor = inventory.getArmorContents();
		for (int slot = 0; slot < armor.length; slot++) {
			if (armor[slot] != null) {
				server.print(player.getName(), "  armour " + slot + ": " + armor[slot]);
			}
		}
	}
}
