// Stand-in for the server API (see README).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerEvent extends Event {
	public Player getPlayer() {
		return player;
	}
}
