// Stand-in for the Bukkit server API, which cannot be had here: what a running server offers its plugins.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {

	Collection<? extends Player> getOnlinePlayers();

	/** Online players only. */
	Player getPlayer(UUID uuid);

	/** Online players only, the name compared ignoring case. */
	Player getPlayer(String name);

	OfflinePlayer getOfflinePlayer(UUID uuid);

	ConsoleCommandSender getConsoleSender();

	/** Sends the message to every online player and the console. */
	void broadcastMessage(String message);

	PluginManager getPluginManager();
}
