/*
 * Shows a hopper menu titled plugin.guiName with three buttons: start a test, a stats book and a
 * reset. The book's lore comes from StatsHandler and LeaderboardsHandler. openGUI adds the
 * player's name to CT2.inMenu, and closeGUI removes it. While the name is in that set, guiClick
 * cancels every click and acts on the clicked item's display name. It starts a test or resets
 * stats, and after a reset it reopens the menu when stats existed.
 */
package me.galvilin.CT2;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GUIHandler implements Listener {

	public CT2 plugin;
	public GUIHandler(final CT2 plugin) {
		this.plugin = plugin;
	}
	
	private StatsHandler stats;
	private TestHandler test;
	private LeaderboardsHandler lb;
	
	public void openGUI(Player p) {
		// Fresh handlers are built on each call, so the lore shows the config values of that
		// moment.
		stats = new StatsHandler(plugin);
		lb = new LeaderboardsHandler(plugin);
		Inventory inv = Bukkit.createInventory(null, InventoryType.HOPPER, plugin.guiName);
		
		ItemStack startTest = new ItemStack(Material.INK_SACK, 1, (short)10);
		ItemMeta startTestm = startTest.getItemMeta();
		startTestm.setDisplayName("§aStart Click Test");
		startTest.setItemMeta(startTestm);
		
		ItemStack stat = new ItemStack(Material.BOOK);
		ItemMeta statm = stat.getItemMeta();
		statm.setDisplayName("§6Your Stats");
		List<String> lore = new ArrayList<String>();
		lore.add("§6Total Clicks§8: §a" + stats.totalClicks(p));
		lore.add("§6Best CPS§8: §a" + stats.bestCPS(p));
		lore.add("§6Last CPS§8: §a" + stats.previousCPS(p));
		lore.add("§6Time Trials§8: §a" + stats.timeTrials(p));
		// getRating gives "#" plus the rank, or "§cNone" when the player is not ranked.
		lore.add("§6Leaderboard Rating§8: §a" + lb.getRating(p.getUniqueId()));
		statm.setLore(lore);
		stat.setItemMeta(statm);
		
		ItemStack reset = new ItemStack(Material.REDSTONE);
		ItemMeta resetm = reset.getItemMeta();
		resetm.setDisplayName("§cReset Stats");
		reset.setItemMeta(resetm);
		
		inv.setItem(0, startTest);
		inv.setItem(2, stat);
		inv.setItem(4, reset);
		
		p.openInventory(inv);
		// Added after the inventory opens. guiClick uses this set to recognise the menu, not the
		// inventory title.
		CT2.inMenu.add(p.getName());
	}
	
	@EventHandler
	public void closeGUI(InventoryCloseEvent e) {
		Player p = (Player) e.getPlayer();
		if (CT2.inMenu.contains(p.getName())) {
			CT2.inMenu.remove(p.getName());
		}
	}
	@EventHandler
	public void guiClick(InventoryClickEvent e) {
		stats = new StatsHandler(plugin);
		test = new TestHandler(plugin);
		Player p = (Player) e.getWhoClicked();
		if (CT2.inMenu.contains(p.getName())) {
			// While the menu is open, every kind of click is cancelled on every slot, not only on
			// the buttons.
			e.setCancelled(true);
			// Clicks on empty slots stop here, after being cancelled.
			if (e.getCurrentItem() == null) return;
			if (e.getCurrentItem().getType().equals(Material.AIR)) return;
			// Buttons are matched by their exact display name, colour codes included, so these
			// strings must stay the same as the ones set in openGUI.
			if ("§aStart Click Test".equals(e.getCurrentItem().getItemMeta().getDisplayName())) {
				// Closing fires InventoryCloseEvent, so closeGUI takes the name out of inMenu
				// before the test starts.
				p.closeInventory();
				test.preTest(p);
			}			
			if ("§cReset Stats".equals(e.getCurrentItem().getItemMeta().getDisplayName())) {
				// When stats existed, the menu is closed and rebuilt so the book shows the reset
				// values. The close removes the name, and openGUI adds it back.
				if (plugin.getConfig().isSet(p.getUniqueId().toString() + ".stats")) {
					stats.resetStats(p);
					p.closeInventory();
					openGUI(p);
				} else {
					stats.resetStats(p);
				}
			}

		}
		
	}
	
	
}
