// Stand-in for the Bukkit server API, which cannot be had here: what offers completions for a command's last word.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

	/** Null leaves the completion to the server, which offers the online players' names. */
	List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
