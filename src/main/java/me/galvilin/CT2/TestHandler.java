/*
 * Runs a timed click test for one player in three steps. preTest stores the player's inventory,
 * armor and game mode in CT2's static maps, puts a named iron sword in slot 4 and starts a 5.9 s
 * countdown. At zero that countdown calls startTest, which swaps in a diamond sword and runs a
 * 10.9 s timed phase. At zero that phase calls endTest, which restores the player and turns the
 * click count into a CPS score kept in the plugin config. Each countdown is a scheduler task whose
 * id is kept in CT2.inTest under the player name, and each later step cancels the task through
 * that id; forceEndTest undoes the setup without scoring.
 */
package me.galvilin.CT2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TestHandler implements Listener {

    /**
     * Replaced with a new instance in startTest and again in endTest; the timed task's label and
     * the score both read the player's clicks from it.
     */
    private ClicksListener clicksListener;
    /**
     * Set only in endTest, where it records each result once a best CPS already exists.
     */
    private StatsHandler stats;
    /**
     * Set only in endTest; used to recheck the player and refresh the leaderboards after a new
     * best or a first trial, and to read the rating.
     */
    private LeaderboardsHandler leaderboards;
    /**
     * Static and keyed by player name, so both phases and every instance share one countdown per
     * player. sec holds whole seconds and tenths holds tenths of a second (0-9).
     */
    public static Map<String, Integer> sec = new HashMap<String, Integer>();
    public static Map<String, Integer> tenths = new HashMap<String, Integer>();
    /**
     * Supplies the message prefix, the config holding per-UUID stats, and the owner of the
     * scheduled tasks.
     */
    public CT2 plugin;

    public TestHandler(CT2 plugin) {
        this.plugin = plugin;
    }

    /**
     * Must run before startTest, which reads the countdown task id from CT2.inTest.
     */
    public void preTest(final Player player) {

        player.sendMessage(this.plugin.prefix + "§6Test will begin in §a5.9s§6.");
        
        // The snapshot must be taken before the clear below, or endTest and forceEndTest would
        // restore an empty inventory.
        CT2.playerInventory.put(player.getName(), player.getInventory().getContents());
        CT2.playerArmor.put(player.getName(), player.getInventory().getArmorContents());
        CT2.playerGM.put(player.getName(), player.getGameMode());
        
        player.getInventory().clear();
        player.getInventory().setHelmet(null);
        player.getInventory().setChestplate(null);
        player.getInventory().setLeggings(null);
        player.getInventory().setBoots(null);
        player.setGameMode(GameMode.CREATIVE);
        
        // Slot 4 is the slot both countdowns hold the player on, so the sword placed there is the
        // item whose name they rewrite.
        player.getInventory().setHeldItemSlot(4);
        
        ItemStack item = new ItemStack(Material.IRON_SWORD);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName("§6Starting in §a5.9s");
        item.setItemMeta(itemMeta);      
        player.getInventory().setItem(4, item);
        
        player.updateInventory();
                
        // One run every 2 ticks is 0.1 s at the nominal 20 ticks per second. The run at delay 0
        // shows 5.8, the 59th shows 0.0, and the 60th, about 5.9 s after the first, calls
        // startTest.
        sec.put(player.getName(), 5);
        tenths.put(player.getName(), 9);
        int taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
            public void run() {
                // When tenths is 0 it wraps to 9 and one is taken from sec, e.g. 3.0 becomes 2.9.
                if (sec.get(player.getName()) != 0) {
                    if (tenths.get(player.getName()) != 0) {
                        tenths.put(player.getName(), tenths.get(player.getName()) - 1);
                    } else {
                        tenths.put(player.getName(), 9);
                        sec.put(player.getName(), sec.get(player.getName()) -1);
                    }
                } else {
                    if (tenths.get(player.getName()) == 0) {
                        // The return skips relabeling; startTest cancels this task and puts its
                        // own sword in slot 4.
                        startTest(player);
                        return;
                    } else {
                        tenths.put(player.getName(), tenths.get(player.getName()) - 1);
                    }
                }
                // A player who scrolls off slot 4 is moved back, so getItemInHand refers to the
                // slot 4 sword before it is renamed.
                if (player.getInventory().getHeldItemSlot() != 4) {
                    player.getInventory().setHeldItemSlot(4);
                    ItemMeta itemMeta = player.getItemInHand().getItemMeta();
                    itemMeta.setDisplayName("§6Starting in §a" + sec.get(player.getName()) + "." + tenths.get(player.getName()) + "s");
                    player.getItemInHand().setItemMeta(itemMeta);
                } else {
                    ItemMeta itemMeta = player.getItemInHand().getItemMeta();
                    itemMeta.setDisplayName("§6Starting in §a" + sec.get(player.getName()) + "." + tenths.get(player.getName()) + "s");
                    player.getItemInHand().setItemMeta(itemMeta);
            }
            }
        }, 0L, 2L);
        // startTest overwrites this entry with the timed task's id, which endTest and forceEndTest
        // then cancel.
        CT2.inTest.put(player.getName(), taskId);
    }

    /**
     * Called from the countdown at 0.0; it cancels that task by the id stored in CT2.inTest before
     * starting the timed one.
     */
    public void startTest(final Player player) {
        int countdownTaskId = CT2.inTest.get(player.getName());
        Bukkit.getServer().getScheduler().cancelTask(countdownTaskId);
        this.clicksListener = new ClicksListener(this.plugin);
        // The trial number shown is the stored count plus one, e.g. 3 past trials give #4; with no
        // count yet it is #1.
        if (this.plugin.getConfig().isSet(player.getUniqueId().toString() + ".stats.time-trials")){
            int timeTrialPlusOne = this.plugin.getConfig().getInt(player.getUniqueId().toString() + ".stats.time-trials") + 1;
            player.sendMessage(this.plugin.prefix + "§6Time trial §a#" + timeTrialPlusOne);
        } else {
            player.sendMessage(this.plugin.prefix + "§6Time trial §a#1");
        }
        ItemStack item = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName("§6Time Left§8: §a10.9s §6Clicks§8: §a0");
        item.setItemMeta(itemMeta);
        
        player.getInventory().setItem(4, item);
        
        player.updateInventory();
        
        player.sendMessage(this.plugin.prefix + "§6Click test has started, you have §a10.9s§6, start clicking!");
        // Same 0.1 s stepping as preTest, from 10.9 down to 0.0, so about 10.9 s pass before
        // endTest; that span is the 10.9 divisor used in endTest.
        sec.put(player.getName(), 10);
        tenths.put(player.getName(), 9);
        // The counter starts at zero here; the setStats calls in endTest read CT2.clicks.
        CT2.clicks.put(player.getName(), 0);
        int taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
            @Override
            public void run() {
                if (TestHandler.sec.get(player.getName()) != 0) {
                    if (TestHandler.tenths.get(player.getName()) != 0) {
                        TestHandler.tenths.put(player.getName(), TestHandler.tenths.get(player.getName()) - 1);
                    } else {
                        TestHandler.tenths.put(player.getName(), 9);
                        TestHandler.sec.put(player.getName(), TestHandler.sec.get(player.getName()) -1);
                    }
                } else {
                    if (TestHandler.tenths.get(player.getName()) == 0) {
                        // endTest cancels this task itself, so the return only skips relabeling.
                        endTest(player);
                        return;
                    } else {
                        TestHandler.tenths.put(player.getName(), TestHandler.tenths.get(player.getName()) - 1);
                    }
                }
                if (player.getInventory().getHeldItemSlot() != 4) {
                    player.getInventory().setHeldItemSlot(4);
                    ItemMeta itemMeta = player.getItemInHand().getItemMeta();
                    // The label is refreshed on every run with the remaining time and the current
                    // click count.
                    itemMeta.setDisplayName("§6Time Left§8: §a" + TestHandler.sec.get(player.getName()) + "." + TestHandler.tenths.get(player.getName()) + "s §6Clicks§8: §a" + clicksListener.getClicks(player));
                    player.getItemInHand().setItemMeta(itemMeta);
                } else {
                    ItemMeta itemMeta = player.getItemInHand().getItemMeta();
                    itemMeta.setDisplayName("§6Time Left§8: §a" + TestHandler.sec.get(player.getName()) + "." + TestHandler.tenths.get(player.getName()) + "s §6Clicks§8: §a" + clicksListener.getClicks(player));
                    player.getItemInHand().setItemMeta(itemMeta);
            }
            }
        }, 0L, 2L);
        CT2.inTest.put(player.getName(), taskId);
    }

    /**
     * The player gets their game mode and items back before any scoring, so a failure in the stats
     * code below would not leave them in creative.
     */
    public void endTest(final Player player) {
        this.leaderboards = new LeaderboardsHandler(plugin);
        this.stats = new StatsHandler(this.plugin);
        
        player.setGameMode(CT2.playerGM.get(player.getName()));
        CT2.playerGM.remove(player.getName());
        
        // Cancelling by the id in CT2.inTest stops the timed task that called this method.
        int taskId = CT2.inTest.get(player.getName());
        Bukkit.getServer().getScheduler().cancelTask(taskId);
        player.getInventory().clear();
                
        ItemStack[] inv = CT2.playerInventory.get(player.getName());
        ItemStack[] armor = CT2.playerArmor.get(player.getName());
        
        // Restores the snapshot taken in preTest.
        player.getInventory().setContents(inv);
        player.getInventory().setArmorContents(armor);
        
        player.updateInventory();
               
        // Each per-name entry made by preTest and startTest is dropped here except CT2.clicks,
        // which the setStats calls below still read.
        CT2.inTest.remove(player.getName());
        CT2.playerArmor.remove(player.getName());
        CT2.playerInventory.remove(player.getName());
        
        TestHandler.sec.remove(player.getName());
        TestHandler.tenths.remove(player.getName());
        
        this.clicksListener = new ClicksListener(this.plugin);
        // Clicks divided by the 10.9 s of the timed phase, e.g. 109 clicks give 10.0.
        double divideClicks = clicksListener.getClicks(player) / 10.9;
        // A '.' separator whatever the server's locale, so parseDouble can read the text back.
        DecimalFormat df = new DecimalFormat("###.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
        // Example: 150 clicks give 13.761..., formatted as "13.8" and parsed back to 13.8, so cps
        // carries at most one decimal.
        String formatClicks = df.format(divideClicks);
        double cps = Double.parseDouble(formatClicks);
        
        // Bands: 20 and up is Insane, 15 Great, 10 Good, 5 Average, below 5 Slow; 13.8 falls in
        // Good.
        String clickLevel = null;
        if (cps >= 20.0){
            clickLevel = "§6Insane";
        } else if (cps >= 15.0){
            clickLevel = "§aGreat";
        } else if (cps >= 10.0){
            clickLevel = "§2Good";
        } else if (cps >= 5.0){
            clickLevel = "§eAverage";
        }        
        if (cps < 5.0) {
            clickLevel = "§cSlow";
        }
        
        // A stored best-cps marks a returning player; without it this is the first trial and the
        // stats keys are written directly.
        if (this.plugin.getConfig().isSet(player.getUniqueId().toString() + ".stats.best-cps")) {
            double bestCPS = this.plugin.getConfig().getDouble(player.getUniqueId().toString() + ".stats.best-cps");
            if (cps > bestCPS) {
                this.stats.setStats(player, CT2.clicks.get(player.getName()), cps);
                // The gap is rounded the same way because subtracting two one-decimal doubles can
                // leave long trailing digits; e.g. 13.8 against a best of 12.5 is shown as + 1.3.
                double beatCPS = cps - bestCPS;
                String formatResult = df.format(beatCPS);
                double result = Double.parseDouble(formatResult);
                
                // Only a new best and the first trial refresh the leaderboards; a matched or lower
                // score only updates stats.
                this.leaderboards.checkPlayer(player);
                this.leaderboards.updateLeaderboards();
                this.plugin.loadConfiguration();
                
                player.sendMessage(this.plugin.prefix + "§6You've beat your old best §a" + bestCPS+ " §6CPS §8(§a+ " + result + " CPS§8)");
                player.sendMessage(this.plugin.prefix + "§6You've set your new best CPS§8: §a" + cps);
                player.sendMessage(this.plugin.prefix + "§6You've got a CPS of §a" + cps + " §8(" + clickLevel + "§8) §6on time trial §a#" + this.stats.timeTrials(player));
                player.sendMessage(this.plugin.prefix + "§6Leaderboard Rating§8: §a" + this.leaderboards.getRating(player.getUniqueId()));

            } else if (cps == bestCPS) {
                this.stats.setStats(player, CT2.clicks.get(player.getName()), cps);
                player.sendMessage(this.plugin.prefix + "§6You've matched your old best §a" + bestCPS + " §6CPS.");
                player.sendMessage(this.plugin.prefix + "§6You've got a CPS of §a" + cps + " §8(" + clickLevel + "§8) §6on time trial §a#" + this.stats.timeTrials(player));
            } else {
                this.stats.setStats(player, CT2.clicks.get(player.getName()), cps);
                double missedCPS = bestCPS - cps;
                String formatResult = df.format(missedCPS);
                double result = Double.parseDouble(formatResult);
                player.sendMessage(this.plugin.prefix + "§6You've missed your old best §a" + bestCPS + " §6CPS §8(§c- " + result + " CPS§8)");
                player.sendMessage(this.plugin.prefix + "§6You've got a CPS of §a" + cps + " §8(" + clickLevel + "§8) §6on time trial §a#" + this.stats.timeTrials(player));
            }
         } else {
            // First trial: total clicks, best and last CPS all come from this run, and time-trials
            // starts at 1.
            this.plugin.getConfig().set(player.getUniqueId().toString() + ".stats.total-clicks", clicksListener.getClicks(player));
            this.plugin.getConfig().set(player.getUniqueId().toString() + ".stats.best-cps", cps);
            this.plugin.getConfig().set(player.getUniqueId().toString() + ".stats.last-cps", cps);
            this.plugin.getConfig().set(player.getUniqueId().toString() + ".stats.time-trials", 1);
            this.plugin.loadConfiguration();
            
            this.leaderboards.checkPlayer(player);
            this.leaderboards.updateLeaderboards();
            this.plugin.loadConfiguration();
            
            player.sendMessage(this.plugin.prefix + "§6You've set your new best CPS§8: §a" + cps);
            player.sendMessage(this.plugin.prefix + "§6You've got a CPS of §a" + cps + " §8(" + clickLevel + "§8) §6on time trial §a#1");
            player.sendMessage(this.plugin.prefix + "§6Leaderboard Rating§8: §a" + this.leaderboards.getRating(player.getUniqueId()));
            
        }
    }

    /**
     * Undoes preTest's setup during either countdown, cancelling whichever task id is stored;
     * unlike endTest, no CPS is computed or saved.
     */
    public void forceEndTest(final Player player) {
        
        player.setGameMode(CT2.playerGM.get(player.getName()));
        CT2.playerGM.remove(player.getName());
        
        
        TestHandler.sec.remove(player.getName());
        TestHandler.tenths.remove(player.getName());
        
        int taskId = CT2.inTest.get(player.getName());
        Bukkit.getServer().getScheduler().cancelTask(taskId);
        player.getInventory().clear();
                
        ItemStack[] inv = CT2.playerInventory.get(player.getName());
        ItemStack[] armor = CT2.playerArmor.get(player.getName());
        
        player.getInventory().setContents(inv);
        player.getInventory().setArmorContents(armor);
                       
        CT2.inTest.remove(player.getName());
        CT2.playerArmor.remove(player.getName());
        CT2.playerInventory.remove(player.getName());
        
        player.sendMessage(this.plugin.prefix + "§cThe click test has been forced stopped.");
    }
}
