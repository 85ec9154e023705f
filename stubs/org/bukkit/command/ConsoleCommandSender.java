// Stand-in for the Bukkit server API, which cannot be had here: the server console, which holds every permission.
package org.bukkit.command;

import standin.StandInServer;

public class ConsoleCommandSender implements CommandSender {

	@Override
	public void sendMessage(String message) {
		StandInServer.print("console", message);
	}

	@Override
	public boolean hasPermission(String name) {
		return true;
	}
}
