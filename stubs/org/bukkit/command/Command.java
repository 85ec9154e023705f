// Stand-in for the Bukkit server API, which cannot be had here: a command that the server knows.
package org.bukkit.command;

public class Command {
}
