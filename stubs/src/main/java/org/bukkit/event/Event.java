// Stand-in for the Bukkit server API: the base of every event; the cancellable ones set cancelled.
package org.bukkit.event;

public abstract class Event {
	protected boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}
}
