/*
 * Ties players' permissions and chat appearance to their group. On join it builds the attachment,
 * applies any pending group from data.yml, and sets the tab-list name to the group's Prefix plus
 * the display name. On quit it drops the attachment. On chat it cancels the normal broadcast and
 * sends every online player a message built from the group's Prefix, HoverDetails, Format and
 * Color.
 */
package dev.blue.permissions;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {

	private Main main;

	public PlayerListener(Main main) {
		this.main = main;
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Bukkit.getConsoleSender().sendMessage("Joined");
		Player p = e.getPlayer();
		main.getPermManager().initializePlayer(p.getUniqueId());
		// This runs after initializePlayer. If a pending entry matches, setGroup rebuilds the
		// attachment, so the group read next is the new one.
		main.getPermManager().checkPending(p);
		String groupName = main.getPermManager().getGroup(p.getUniqueId());
		String playerName = p.getName();
		if (p.getDisplayName() != null) {
			playerName = ChatColor.translateAlternateColorCodes('&', p.getDisplayName());
		}
		String display = ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("Groups." + groupName + ".Prefix") + " " + playerName);
		p.setPlayerListName(display);
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		main.getPermManager().terminatePlayer(p.getUniqueId());
	}

	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		// The event is cancelled so the server's own broadcast does not also go out; the loop
		// below delivers the message instead.
		e.setCancelled(true);
		Player p = e.getPlayer();
		String groupName = main.getPermManager().getGroup(p.getUniqueId());
		String playerName = p.getName();
		if (p.getDisplayName() != null) {
			playerName = ChatColor.translateAlternateColorCodes('&', p.getDisplayName());
		}
		String raw = e.getMessage();
		if (p.hasPermission("perms.chatcolor")) {
			raw = ChatColor.translateAlternateColorCodes('&', raw);
		}

		for (Player each : Bukkit.getOnlinePlayers()) {

			BaseComponent group = new TextComponent(ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("Groups." + groupName + ".Prefix")));
			if (main.getConfig().get("Groups." + groupName + ".HoverDetails") != null) {
				group.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("Groups." + groupName + ".HoverDetails")))));
			}

			// %prefix% is stripped because the prefix is its own component. Example: Format
			// "%prefix% %player%&7: " with the name Steve gives " Steve&7: " before colour
			// translation.
			TextComponent name = new TextComponent(ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("Groups." + groupName + ".Format").replaceAll("%prefix%", "").replace("%player%", playerName)));
			// Extras inherit their parent's hover event, so the name and message each get an empty
			// one to keep HoverDetails over the prefix only.
			name.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text("")));
			
			TextComponent msg = new TextComponent(ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("Groups." + groupName + ".Color")) + raw);
			msg.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text("")));

			group.addExtra(name);
			group.addExtra(msg);

			each.spigot().sendMessage(group);
		}

		// The console gets the same pieces as plain text. Only here is %player% also replaced
		// inside the prefix.
		Bukkit.getConsoleSender().sendMessage(
				ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("Groups." + groupName + ".Prefix").replaceAll("%player%", playerName))
						+ ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("Groups." + groupName + ".Format").replaceAll("%prefix%", "").replace("%player%", playerName))
						+ ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("Groups." + groupName + ".Color"))
						+ raw);
	}

}
