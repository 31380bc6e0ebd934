/*
 * Shields players whose name is a key in CT2.inTest. For them it cancels attacks they make or
 * receive, damage they take, inventory clicks, drops and pickups. A cancelled attack by a player
 * in a test still adds one to that player's count in CT2.clicks, if it has an entry there. It also
 * manages a configurable join item. The item is placed in a set slot on join. Right-clicking it
 * starts a test through TestHandler.preTest. Dropping it either deletes it or puts a fresh copy
 * back, depending on join-item.removable.
 */
package me.galvilin.CT2;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EventsHandler implements Listener {

	public CT2 plugin;
	public EventsHandler(final CT2 plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Replaced with a new TestHandler on every interact event in useJoinItem.
	 */
	private TestHandler test;
	
	@EventHandler
	public void cancelHits(EntityDamageByEntityEvent e) {
		// Blocks combat during a test; blocked hits still count as clicks
		if (e.getEntity() instanceof Player && e.getDamager() instanceof Player) {
			Player damaged = (Player) e.getEntity();
			Player damager = (Player) e.getDamager();
			if (CT2.inTest.containsKey(damaged.getName())) {
				damager.sendMessage(plugin.prefix + "§cYou can't attack " + damaged.getName() + ", they're in a click test.");
				e.setCancelled(true);
				if (CT2.inTest.containsKey(damager.getName()) && CT2.clicks.containsKey(damager.getName())) {
					CT2.clicks.put(damager.getName(), CT2.clicks.get(damager.getName()) + 1);
				}
				return;
			}		
			// Reached only when the victim is not in a test, so the attacker alone is testing.
			if (CT2.inTest.containsKey(damager.getName())) {
				damager.sendMessage(plugin.prefix + "§cYou can't attack people while in a click test.");
				e.setCancelled(true);
				if (CT2.clicks.containsKey(damager.getName())) {
					CT2.clicks.put(damager.getName(), CT2.clicks.get(damager.getName()) + 1);
				}
				return;
			}
		}
		// Player-versus-player hits that reach here have an attacker not in a test, so this branch
		// only acts when the victim is not a player, such as a mob.
		if (e.getDamager() instanceof Player) {
			Player damager = (Player) e.getDamager();
			if (CT2.inTest.containsKey(damager.getName())) {
				damager.sendMessage(plugin.prefix + "§cYou can't attack entities while in a click test.");
				e.setCancelled(true);
				if (CT2.clicks.containsKey(damager.getName())) {
					CT2.clicks.put(damager.getName(), CT2.clicks.get(damager.getName()) + 1);
				}
				return;
			}
		}
	}
	
	@EventHandler
	public void cancelInventoryMovement(InventoryClickEvent e) {
		// The cast assumes the clicker is a Player.
		Player p = (Player) e.getWhoClicked();
		if (CT2.inTest.containsKey(p.getName())) {
			e.setCancelled(true);
			// Resends the inventory so the client's view matches the cancelled click.
			p.updateInventory();
		}
	}
	@EventHandler
	public void cancelDamage(EntityDamageEvent e) {
		if (e.getEntity() instanceof Player) {
			Player p = (Player) e.getEntity();
			if (CT2.inTest.containsKey(p.getName())) {
				p.sendMessage(plugin.prefix + "§cPlease reframe from taking damage.");
				e.setCancelled(true);
				return;
			}
		}
			
		
	}
	
	@EventHandler
	public void cancelDropItem(PlayerDropItemEvent e) {
		Player p = e.getPlayer();
		if (CT2.inTest.containsKey(p.getName())) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void cancelPickupItem(PlayerPickupItemEvent e) {
		Player p = e.getPlayer();
		if (CT2.inTest.containsKey(p.getName())) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void giveJoinItem(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		if (plugin.getConfig().getBoolean("join-item.enabled")) {
			// The config slot counts from 1, so a value of 1 maps to inventory slot 0.
			int slot = plugin.getConfig().getInt("join-item.slot") - 1;
			// Turns & colour codes into §, so the name matches the one compared in useJoinItem and
			// deleteJoinItem.
			String displayName = plugin.getConfig().getString("join-item.name").replaceAll("&", "§");
			// Upper-cased to match the enum constant names, so "compass" becomes "COMPASS".
			String joinitem = plugin.getConfig().getString("join-item.material").toUpperCase();
			ItemStack i = new ItemStack(Material.getMaterial(joinitem));
			ItemMeta im = i.getItemMeta();
			im.setDisplayName(displayName);
			i.setItemMeta(im);
			p.getInventory().setItem(slot, i);
			p.updateInventory();
		}
	}
	
	@EventHandler
	public void useJoinItem(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		// A new TestHandler is built on every interact, whether or not the item matches.
		test = new TestHandler(plugin);
		if (plugin.getConfig().getBoolean("join-item.enabled")) {
			// An empty hand returns early, before the item meta is read.
			if (p.getItemInHand().getType() == Material.AIR) return;
			String name = plugin.getConfig().getString("join-item.name").replaceAll("&", "§");
			String joinitem = plugin.getConfig().getString("join-item.material").toUpperCase();
			ItemStack i = new ItemStack(Material.getMaterial(joinitem));
			// The held item must match both the configured material and the exact translated
			// display name. Any other item returns early.
			if (!p.getItemInHand().getType().equals(i.getType())) return;
			if (!p.getItemInHand().getItemMeta().hasDisplayName()) return;
			if (!p.getItemInHand().getItemMeta().getDisplayName().equals(name)) return;
				// Only right clicks start a test. Left clicks with the item do nothing here.
				if (e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
					test.preTest(p);
				}
		}
	}
	
	@EventHandler
	public void deleteJoinItem(PlayerDropItemEvent e) {
		Player p = e.getPlayer();
		if (plugin.getConfig().getBoolean("join-item.enabled") && (p.getItemInHand() != null || p.getItemInHand().getType() != Material.AIR)) {
			String name = plugin.getConfig().getString("join-item.name").replaceAll("&", "§");
			String joinitem = plugin.getConfig().getString("join-item.material").toUpperCase();
			ItemStack i = new ItemStack(Material.getMaterial(joinitem));
			// Only the display name of the dropped stack is compared. Its material is not checked.
			if (name.equals(e.getItemDrop().getItemStack().getItemMeta().getDisplayName())) {
				// Either way the dropped entity is removed. When the item is not removable, a
				// fresh copy goes back into the held slot, or into a free one if the item was dropped
				// from another slot while something is held, so it can never be thrown away.
				if (plugin.getConfig().getBoolean("join-item.removable")) {
					e.getItemDrop().remove();
					p.sendMessage(plugin.prefix + "§6Removed " + name + ".");
					p.updateInventory();
				} else { 
					e.getItemDrop().remove();
					// Returned to the held slot when that slot is empty. Otherwise addItem puts it
					// in the first free space.
					int slot = p.getInventory().getHeldItemSlot();
					ItemMeta im = i.getItemMeta();
					im.setDisplayName(name);
					i.setItemMeta(im);
					if (p.getInventory().getItem(slot) == null) {
						p.getInventory().setItem(slot, i);
					} else {
						p.getInventory().addItem(i);
					}
					p.updateInventory();
				}
			}
		}

	}
}
