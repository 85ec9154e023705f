// Stand-in for the Bukkit server API, which cannot be had here: a command declared in plugin.yml, run through
// the executor and tab completer that the plugin sets on it.
package org.bukkit.command;

public class PluginCommand extends Command {

	private CommandExecutor executor;
	private TabCompleter tabCompleter;

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public CommandExecutor getExecutor() {
		return executor;
	}

	public void setTabCompleter(TabCompleter tabCompleter) {
		this.tabCompleter = tabCompleter;
	}

	public TabCompleter getTabCompleter() {
		return tabCompleter;
	}
}
