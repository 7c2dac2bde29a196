// Stand-in for the server API (see README).
package org.bukkit.entity;

public interface Entity {
	String getName();
}
