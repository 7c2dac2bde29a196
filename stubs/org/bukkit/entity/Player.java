// Stand-in for the server API (see README): a player, who keeps what he is sent.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;

public class Player implements Entity, CommandSender {
	String name;
	boolean op;
	public List<String> messages = new ArrayList<>();

	public Player(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	// No permission is declared, so an operator holds it.
	public boolean hasPermission(String permission) {
		return op;
	}

	public void sendMessage(String message) {
		String text = ChatColor.stripColor(message);
		messages.add(text);
		System.out.println("[to " + name + "] " + text);
	}
}
