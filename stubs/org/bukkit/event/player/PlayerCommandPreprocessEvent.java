// Stand-in for the server API (see README).
package org.bukkit.event.player;

public class PlayerCommandPreprocessEvent extends PlayerEvent {
	public String message;

	public String getMessage() {
		return message;
	}
}
