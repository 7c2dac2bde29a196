// Stand-in for the server API (see README).
package org.bukkit.event.block;

import org.bukkit.event.player.PlayerEvent;

public class BlockBreakEvent extends PlayerEvent {
}
