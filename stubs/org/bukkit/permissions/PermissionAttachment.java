// Stand-in for the Bukkit server API, which cannot be had here: permission nodes that a plugin sets on a player.
package org.bukkit.permissions;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class PermissionAttachment {

	private final Player permissible;
	private final Map<String, Boolean> permissions = new HashMap<>();

	public PermissionAttachment(Player permissible) {
		this.permissible = permissible;
	}

	/** Nodes are compared ignoring case. */
	public void setPermission(String name, boolean value) {
		permissions.put(name.toLowerCase(), value);
	}

	/** Takes the attachment off its player, so none of its nodes count any more. */
	public void remove() {
		permissible.removeAttachment(this);
	}

	public Map<String, Boolean> getPermissions() {
		return permissions;
	}
}
