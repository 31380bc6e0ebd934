// Stand-in for the Bukkit server API: runs tasks as the console server advances ticks, 20 a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private static class Task {
		final Runnable runnable;
		final long period;
		long next;

		Task(Runnable runnable, long next, long period) {
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}

	private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
	private int lastId;
	private long tick;

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return schedule(task, delay, 0);
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(task, delay, period);
	}

	public void cancelTask(int taskId) {
		tasks.remove(taskId);
	}

	/** A task with delay 0 first runs on the next tick. */
	private int schedule(Runnable runnable, long delay, long period) {
		tasks.put(++lastId, new Task(runnable, tick + Math.max(delay, 1), period));
		return lastId;
	}

	/** Runs one tick: each task that is due, in the order they were scheduled. */
	public void tick() {
		tick++;
		for (Map.Entry<Integer, Task> entry : new ArrayList<Map.Entry<Integer, Task>>(tasks.entrySet())) {
			Task task = entry.getValue();
			if (tasks.get(entry.getKey()) != task || task.next > tick) {
				continue;
			}
			if (task.period > 0) {
				task.next = tick + task.period;
			} else {
				tasks.remove(entry.getKey());
			}
			task.runnable.run();
		}
	}
}
