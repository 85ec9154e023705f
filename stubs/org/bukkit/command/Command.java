// Stand-in for the Bukkit server API, which cannot be had here: a command that the server knows by name.
package org.bukkit.command;

public class Command {

	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
