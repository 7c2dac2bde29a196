// Stand-in for the server API (see README): a console that loads the plug-in and plays actions.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	List<Listener> listeners = new ArrayList<>();
	Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
	public Map<String, Player> players = new HashMap<>();
	public JavaPlugin plugin;

	// Loads the plug-in that plugin.yml names.
	public Server(File plugins) throws Exception {
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		plugin.server = this;
		plugin.folder = new File(plugins, (String) description.get("name"));
		plugin.onEnable();
	}

	/**
	 * Returns the server itself, unlike Bukkit, where getPluginManager gives a separate
	 * PluginManager.
	 */
	public Server getPluginManager() {
		return this;
	}

	/**
	 * The plugin argument is ignored here, while Bukkit ties each listener to its plug-in.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	public void callEvent(Event event) throws Exception {
		// Handlers run in reflection order with no EventPriority, unlike Bukkit, which orders them
		// by priority.
		for (Listener listener : listeners)
			for (Method method : listener.getClass().getMethods())
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
					method.invoke(listener, event);
	}

	// Plays a console line (see README); true if it was cancelled.
	public boolean play(String line) throws Exception {
		String[] words = line.split(" ", 3);
		String name = words[1].equals("chat") ? words[2].startsWith("/") ? "PlayerCommandPreprocessEvent" : "PlayerChatEvent" : words[1];
		String kind = name.startsWith("Block") ? "block." : name.startsWith("Entity") ? "entity." : "player.";
		Event event = (Event) Class.forName("org.bukkit.event." + kind + name).newInstance();
		event.player = players.get(words[0]);
		if (event.player == null)
			players.put(words[0], event.player = new Player(words[0], line.endsWith("PlayerJoinEvent op")));
		if (event instanceof PlayerCommandPreprocessEvent)
			((PlayerCommandPreprocessEvent) event).message = words[2];
		callEvent(event);
		if (event instanceof PlayerCommandPreprocessEvent && !event.isCancelled()) {
			String[] args = words[2].substring(1).split(" ");
			if (((Map<?, ?>) description.get("commands")).containsKey(args[0]))
				plugin.onCommand(event.player, new Command(args[0]), args[0], Arrays.copyOfRange(args, 1, args.length));
			else
				event.player.sendMessage("Unknown command.");
		}
		if (name.equals("PlayerQuitEvent"))
			players.remove(words[0]);
		System.out.println(line + (event.isCancelled() ? " -> cancelled" : " -> allowed"));
		return event.isCancelled();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		Scanner in = new Scanner(System.in);
		for (String line; in.hasNextLine() && !(line = in.nextLine()).equals("stop");)
			try {
				server.play(line);
			} catch (Exception e) {
				System.out.println(line + " -> " + e);
			}
		server.plugin.onDisable();
	}
}
