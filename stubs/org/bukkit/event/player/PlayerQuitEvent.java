// Stand-in for the server API (see README).
package org.bukkit.event.player;

public class PlayerQuitEvent extends PlayerEvent {
}
