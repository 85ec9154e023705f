// Stand-in for the Bukkit server API, which cannot be had here: an online player, whose permissions come from
// the attachments that plugins add to it.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandInServer;

public class Player implements OfflinePlayer, CommandSender {

	private final String name;
	private final UUID uuid;
	private boolean online = true;
	private final List<PermissionAttachment> attachments = new ArrayList<>();

	public Player(String name, UUID uuid) {
		this.name = name;
		this.uuid = uuid;
	}

	@Override
	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public String getDisplayName() {
		return name;
	}

	public void setPlayerListName(String listName) {
		StandInServer.print("tab-list", name + " is shown as " + listName);
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	@Override
	public void sendMessage(String message) {
		StandInServer.print(name, message);
	}

	/** The attachment added last that sets the node decides; where none sets it, false. */
	@Override
	public boolean hasPermission(String node) {
		for (int i = attachments.size() - 1; i >= 0; i--) {
			Boolean value = attachments.get(i).getPermissions().get(node.toLowerCase());
			if (value != null) {
				return value;
			}
		}
		return false;
	}

	public PermissionAttachment addAttachment(JavaPlugin plugin) {
		PermissionAttachment attachment = new PermissionAttachment(this);
		attachments.add(attachment);
		return attachment;
	}

	public void removeAttachment(PermissionAttachment attachment) {
		attachments.remove(attachment);
	}
}
