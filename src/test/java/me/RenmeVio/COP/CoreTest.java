/*
 * Drives the plug-in through the console server stub one line at a time and checks that an
 * operator who joins is held, with his actions cancelled, until he registers or logs in, while a
 * player who is not an operator is never held. Each test starts from a fresh server over a
 * temporary plug-in folder. The helper says plays a line and compares the last message that line's
 * player got. Passwords are checked to be stored in config.yml under the player's name, never as
 * typed.
 */
package me.RenmeVio.COP;

import static org.junit.Assert.*;

import java.util.List;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CoreTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	Server server;

	@Before
	public void load() throws Exception {
		// Core.loggedout is static, so players held in one test would stay held in the next unless
		// it is cleared here.
		Core.loggedout.clear();
		server = new Server(folder.getRoot());
	}

	void says(String line, String message) throws Exception {
		server.play(line);
		// The player is named by the first word of the line; play creates him first if he is new,
		// so the lookup cannot miss.
		List<String> sent = server.players.get(line.split(" ")[0]).messages;
		assertEquals(message, sent.get(sent.size() - 1));
	}

	@Test
	public void joinHoldsOperatorsOnly() throws Exception {
		says("Steve PlayerJoinEvent op", "Please register using /register <Password>");
		assertTrue(server.play("Steve PlayerMoveEvent"));
		server.play("Alex PlayerJoinEvent");
		assertFalse(server.play("Alex PlayerMoveEvent"));
	}

	@Test
	public void registerLogoutLoginChangePassword() throws Exception {
		server.play("Steve PlayerJoinEvent op");
		says("Steve chat /register secret", "Password set as: secret");
		assertNotEquals("secret", server.plugin.getConfig().get("Steve"));
		assertFalse(server.play("Steve PlayerMoveEvent"));
		says("Steve chat /register other", "User already registered!");
		server.play("Steve chat /logout");
		assertTrue(server.play("Steve PlayerMoveEvent"));
		says("Steve chat /login wrong", "The password, wrong does not match the right password!");
		assertTrue(server.play("Steve PlayerMoveEvent"));
		says("Steve chat /login secret", "Successfully logged in!");
		assertFalse(server.play("Steve PlayerMoveEvent"));
		says("Steve chat /login secret", "Already logged in!");
		says("Steve chat /changepassword secret new", "Password set as: new");
		assertNotEquals("new", server.plugin.getConfig().get("Steve"));
		server.play("Steve chat /logout");
		says("Steve chat /login new", "Successfully logged in!");
	}

	@Test
	public void heldPlayerCanDoNothingButLogIn() throws Exception {
		server.play("Steve PlayerJoinEvent op");
		List<String> sent = server.players.get("Steve").messages;
		String[] actions = {"PlayerMoveEvent", "PlayerTeleportEvent", "chat hi", "BlockBreakEvent", "BlockPlaceEvent", "PlayerDropItemEvent",
				"PlayerInteractEvent", "PlayerBedEnterEvent", "chat /spawn", "EntityDamageEvent", "EntityDamageByEntityEvent"};
		for (String action : actions) {
			sent.clear();
			assertTrue(action, server.play("Steve " + action));
			// Entity damage is cancelled silently, but every other held action sends exactly one
			// message, so "chat hi" expects a list of size 1.
			assertEquals(action, action.startsWith("Entity") ? 0 : 1, sent.size());
		}
		server.play("Steve chat /register secret");
		for (String action : actions)
			assertFalse(action, server.play("Steve " + action));
	}

	@Test
	public void quitReleases() throws Exception {
		server.play("Steve PlayerJoinEvent op");
		server.play("Steve PlayerQuitEvent");
		// The quit removed Steve, so this move makes a new Steve who is not an operator, and a
		// held state must not have survived the quit.
		assertFalse(server.play("Steve PlayerMoveEvent"));
	}

	@Test
	public void passwordsOutliveRestart() throws Exception {
		server.play("Steve PlayerJoinEvent op");
		server.play("Steve chat /register secret");
		server.play("Steve PlayerQuitEvent");
		server.plugin.onDisable();
		// Calling load again clears the static set and builds a new server over the same folder,
		// so only the saved config.yml carries the password across.
		load();
		says("Steve PlayerJoinEvent op", "Please login using /login <Password>");
		assertTrue(server.play("Steve PlayerMoveEvent"));
		says("Steve chat /login secret", "Successfully logged in!");
	}
}
