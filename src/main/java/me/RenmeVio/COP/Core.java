/*
 * Locks players out of the game until they log in with a password, storing one salted PBKDF2 hash
 * per player name in the Bukkit plugin config. Names that still must log in or register sit in the
 * shared static loggedout list. Joining adds a name, /logout adds it back, and /login with a
 * matching password, /register or quitting removes it. While a name is listed, the event handlers
 * cancel movement, chat, commands other than /login and /register, block changes, drops,
 * interactions, beds, teleports and damage for that player.
 */
package me.RenmeVio.COP;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin implements Listener{
	/**
	 * Keyed by player name rather than Player object, and kept only in memory; nothing here writes
	 * it to the config.
	 */
	public static List<String> loggedout = new ArrayList<>();
	
	/**
	 * Permission node checked by every command, and together with operator status by onJoin.
	 */
	public static String permission = "COP.Password";
	
	@Override
	public void onEnable()
	{
		// The plugin is its own listener, so this call is what makes every @EventHandler method
		// below receive events.
		this.getServer().getPluginManager().registerEvents(this, this);
		
		loadConfiguration();
	}
	
	@Override
	public void onDisable()
	{
		
	}
	
	public void loadConfiguration()
	{
		// Merges bundled defaults into the loaded config so that the following saveConfig writes
		// them to disk.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
	
	// A password still kept plainly is hashed once it matches.
	public boolean matches(String name, String password)
	{
		// The value is a plain string, a "salt$hash" string from hash, or null for an unregistered
		// name.
		Object stored = getConfig().get(name);
		// Without the '$' check, typing the stored "salt$hash" text itself would count as a
		// plaintext match and log the player in.
		if (password.equals(stored) && !password.contains("$")) {
			getConfig().set(name, hash(password, null));
			saveConfig();
			return true;
		}
		// Re-hashes the attempt with the salt from the stored value, so equal output means an
		// equal password. For a null entry String.valueOf yields "null", which becomes the salt,
		// and no string equals null, so the result is false.
		return hash(password, String.valueOf(stored)).equals(stored);
	}
	
	/**
	 * A null stored value gets a fresh random salt of up to 16 hex digits. Otherwise the text
	 * before the first '$' is reused. PBKDF2-HMAC-SHA256 runs 65536 iterations to a 256-bit key,
	 * and the result is salt, '$', then Base64. For example, salt "3f9a" yields "3f9a$" plus 44
	 * Base64 characters, since 32 bytes encode to 44. Any crypto failure is rethrown unchecked.
	 */
	public static String hash(String password, String stored)
	{
		try {
			String salt = stored == null ? Long.toHexString(new SecureRandom().nextLong()) : stored.split("\\$")[0];
			byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(password.toCharArray(), salt.getBytes(), 65536, 256)).getEncoded();
			return salt + "$" + Base64.getEncoder().encodeToString(key);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Player senders only. Returns true once a command name matches, even if the permission check
	 * fails, and false for other names or console senders, which makes Bukkit show the usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		FileConfiguration config = getConfig();
		if (cmd.getName().equalsIgnoreCase("login") && sender instanceof Player) {
			Player player = (Player) sender;
			if (player.hasPermission(permission)){
				// Only locked players may log in; a missing argument produces no message at all.
				if(loggedout.contains(player.getName())) {
					if (args.length >= 1){
						if (matches(player.getName(), args[0])){
							loggedout.remove(player.getName());
							player.sendMessage(ChatColor.GREEN + "Successfully logged in!");
						}else
							player.sendMessage(ChatColor.RED + "The password, " + args[0] + " does not match the right password!");
					}
				}else
					player.sendMessage(ChatColor.GREEN + "Already logged in!");
			}
			return true;
		}else if (cmd.getName().equalsIgnoreCase("logout") && sender instanceof Player) {
			Player player = (Player) sender;
			// Locks the player again at once without consulting the config.
			if (player.hasPermission(permission))
				loggedout.add(player.getName());
			return true;
		}else if (cmd.getName().equalsIgnoreCase("register") && sender instanceof Player) {
			Player player = (Player) sender;
			if (player.hasPermission(permission)){
				// An existing entry blocks re-registering, leaving /changepassword as the way to
				// replace a password.
				if(!config.contains(player.getName())){
					if (args.length >= 1){
						// The new user is unlocked immediately, with no /login needed.
						loggedout.remove(player.getName());
						player.sendMessage(ChatColor.GOLD + "Password set as: " + args[0]);
						config.set(player.getName(), hash(args[0], null));
						saveConfig();
					}
				}else{
					player.sendMessage(ChatColor.RED + "User already registered!");
					}
			}
			return true;
		}else if (cmd.getName().equalsIgnoreCase("changepassword") && sender instanceof Player) {
			Player player = (Player) sender;
			if (player.hasPermission(permission)){
				if(config.contains(player.getName())){
					// The old password in args[0] must match first; matches may rewrite a
					// plaintext entry here, which the new hash then overwrites.
					if (args.length >= 1 && matches(player.getName(), args[0])) {
						if (args.length >= 2) {
							config.set(player.getName(), hash(args[1], null));
							saveConfig();
							player.sendMessage(ChatColor.GOLD + "Password set as: " + args[1]);
						}
					}
				}else{
					player.sendMessage(ChatColor.RED + "You are not registered!");
				}
			}
			return true;
		}
		return false;
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e)
	{
		// Operators are locked even without the node. Both branches lock the player and differ
		// only in which command the prompt names.
		if(e.getPlayer().isOp() || e.getPlayer().hasPermission(permission)){
			if(getConfig().contains(e.getPlayer().getName())) {
				loggedout.add(e.getPlayer().getName());
				e.getPlayer().sendMessage(ChatColor.GOLD + "Please login using /login <Password>");
			}else{
				loggedout.add(e.getPlayer().getName());
				e.getPlayer().sendMessage(ChatColor.GOLD + "Please register using /register <Password>");
			}
		}
	}
	
	@EventHandler
	public void onLeave(PlayerQuitEvent e){
		// Removing the name on quit means a rejoin passes through onJoin again and starts locked.
		loggedout.remove(e.getPlayer().getName());
	}
	
	@EventHandler
	public void onMove(PlayerMoveEvent e){
		// Each player handler below follows this pattern: cancel the event for a locked name and
		// repeat the prompt, naming /login when the config holds the name and /register otherwise.
		if(loggedout.contains(e.getPlayer().getName())){
			if(getConfig().contains(e.getPlayer().getName())) {
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.GOLD + "Please login using /login <Password>");
			}else{
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.GOLD + "Please register using /register <Password>");
			}
		}
	}
	
	@EventHandler
	public void onChat(PlayerChatEvent e){
		if(loggedout.contains(e.getPlayer().getName())){
			if(getConfig().contains(e.getPlayer().getName())) {
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.GOLD + "Please login using /login <Password>");
			}else{
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.GOLD + "Please register using /register <Password>");
			}
		}
	}
	
	@EventHandler 
	public void command(PlayerCommandPreprocessEvent e){ 
	if(loggedout.contains(e.getPlayer().getName())){ 
		// Any message beginning with /register or /login passes so a locked player can unlock;
		// every other command is cancelled.
		if(e.getMessage().startsWith("/register")) {
		}else{	
			if(e.getMessage().startsWith("/login")) {
			}else{	
				if(getConfig().contains(e.getPlayer().getName())) {
					e.setCancelled(true);
					e.getPlayer().sendMessage(ChatColor.GOLD + "Please login using /login <Password>");
				}else{
					e.setCancelled(true);
					e.getPlayer().sendMessage(ChatColor.GOLD + "Please register using /register <Password>");
				}
			}
		}
	}
	}
	
	@EventHandler
	public void onBreak(BlockBreakEvent e){
		if(loggedout.contains(e.getPlayer().getName())){
			if(getConfig().contains(e.getPlayer().getName())) {
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.GOLD + "Please login using /login <Password>");
			}else{
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.GOLD + "Please register using /register <Password>");
			}
		}
	}
	
	@EventHandler
	public void onPlace(BlockPlaceEvent e){
		if(loggedout.contains(e.getPlayer().getName())){
			if(getConfig().contains(e.getPlayer().getName())) {
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.GOLD + "Please login using /login <Password>");
			}else{
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.GOLD + "Please register using /register <Password>");
			}
		}
	}
	
	@EventHandler
	public void onDrop(PlayerDropItemEvent e){
		if(loggedout.contains(e.getPlayer().getName())){
			if(getConfig().contains(e.getPlayer().getName())) {
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.GOLD + "Please login using /login <Password>");
			}else{
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.GOLD + "Please register using /register <Password>");
			}
		}
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e){
		if(loggedout.contains(e.getPlayer().getName())){
			if(getConfig().contains(e.getPlayer().getName())) {
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.GOLD + "Please login using /login <Password>");
			}else{
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.GOLD + "Please register using /register <Password>");
			}
		}
	}
	
	@EventHandler
	public void onBed(PlayerBedEnterEvent e){
		if(loggedout.contains(e.getPlayer().getName())){
			if(getConfig().contains(e.getPlayer().getName())) {
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.GOLD + "Please login using /login <Password>");
			}else{
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.GOLD + "Please register using /register <Password>");
			}
		}
	}

	@EventHandler
	public void onDamage(EntityDamageByEntityEvent e){
		// Shields a locked player from hits by other entities; no prompt is sent because the
		// victim did nothing.
		if(e.getEntity() instanceof Player && loggedout.contains(e.getEntity().getName())){
				e.setCancelled(true);
			}
		}
	
	@EventHandler
	public void onTeleport(PlayerTeleportEvent e){
		if(loggedout.contains(e.getPlayer().getName())){
			if(getConfig().contains(e.getPlayer().getName())) {
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.GOLD + "Please login using /login <Password>");
			}else{
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.GOLD + "Please register using /register <Password>");
			}
		}
	}
	
	@EventHandler
	public void onDamage2(EntityDamageEvent e){
		// Covers damage of every cause, so a locked player takes no damage at all while waiting to
		// log in.
		if(e.getEntity() instanceof Player && loggedout.contains(e.getEntity().getName())){
				e.setCancelled(true);
			}
		}
	}
