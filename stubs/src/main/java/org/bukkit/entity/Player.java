// Stand-in for the Bukkit server API: a player, whose messages and screens the console server prints.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends HumanEntity implements CommandSender {
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory();
	private GameMode gameMode = GameMode.SURVIVAL;
	private Inventory openInventory;
	private boolean op;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return OfflinePlayer.uuidOf(name);
	}

	public void sendMessage(String message) {
		Bukkit.getServer().print(name, message);
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/** An op has every permission, another player none. */
	public boolean hasPermission(String permission) {
		return op;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	public void updateInventory() {
	}

	/** The live stack in the held slot, or an AIR stack when it is empty. */
	public ItemStack getItemInHand() {
		ItemStack item = inventory.getItem(inventory.getHeldItemSlot());
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	/** The open inventory, or null when only his own is on screen. */
	public Inventory getOpenInventory() {
		return openInventory;
	}

	public void openInventory(Inventory inventory) {
		closeInventory();
		openInventory = inventory;
		sendMessage("opens '" + inventory.getTitle() + "'");
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			if (inventory.getItem(slot) != null) {
				sendMessage("  " + slot + ": " + inventory.getItem(slot));
			}
		}
	}

	public void closeInventory() {
		if (openInventory != null) {
			openInventory = null;
			Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(this));
		}
	}

	public void kickPlayer(String message) {
		sendMessage("kicked: " + message);
		Bukkit.getServer().quit(this);
	}
}
