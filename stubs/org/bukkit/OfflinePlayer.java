// Stand-in for the Bukkit server API, which cannot be had here: a player who may or may not be online.
package org.bukkit;

public interface OfflinePlayer {

	/** The name, or null where the server has never seen this player join. */
	String getName();
}
