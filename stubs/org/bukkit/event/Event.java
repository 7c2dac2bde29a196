// Stand-in for the server API (see README).
package org.bukkit.event;

import org.bukkit.entity.Player;

public class Event {
	boolean cancelled;
	// The player that the server plays the event for.
	public Player player;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
