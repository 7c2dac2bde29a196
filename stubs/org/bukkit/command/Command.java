// Stand-in for the server API (see README).
package org.bukkit.command;

public class Command {
	String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
