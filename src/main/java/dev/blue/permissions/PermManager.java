/*
 * Keeps each online player's Bukkit permission attachment in step with the groups in config.yml,
 * where a group holds Members as UUID strings, Permissions, Inherits and a Default flag. Group and
 * permission edits write config.yml at once. Then they rebuild the attachment of each affected
 * online player by calling terminatePlayer followed by initializePlayer, which resolves the group,
 * expands inherited permissions and grants them. The reading list is a stack shared by getPerms
 * and getInheritances to break inheritance loops. Pending group assignments are read from
 * data.yml.
 */
package dev.blue.permissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachment;

public class PermManager {

	private Main main;

	/**
	 * Holds one attachment per player UUID, owned by this plugin. An entry is created on demand
	 * and taken off by terminatePlayer.
	 */
	private HashMap<UUID, PermissionAttachment> attachments;

	// The groups whose Inherits lists getPerms or getInheritances is reading, outermost first.
	private List<String> reading;

	public PermManager(Main main) {
		this.main = main;
		attachments = new HashMap<UUID, PermissionAttachment>();
		reading = new ArrayList<String>();
	}

	@SuppressWarnings("deprecation")
	public void initializePlayer(UUID uuid) {
		if (!attachments.containsKey(uuid)) {
			// Bukkit.getPlayer must find the player online here, because the attachment is added
			// to the live Player.
			attachments.put(uuid, Bukkit.getPlayer(uuid).addAttachment(main));
		}

		// getGroup may enrol the player in the default group and save config.yml if no group lists
		// them. Duplicate nodes from inheritance are simply set true again.
		for (String perm : getPerms(getGroup(uuid))) {
			addPermission(uuid, perm);
		}
	}

	/**
	 * Takes the player's attachment off the player, so nothing it granted stays in force whatever
	 * the group is now. The next getAttachment call creates a fresh one.
	 */
	public void terminatePlayer(UUID uuid) {
		if (attachments.containsKey(uuid)) {
			attachments.remove(uuid).remove();
		}
	}

	public void addPermission(UUID uuid, String permission) {
		getAttachment(uuid).setPermission(permission, true);
	}

	public void removePermission(UUID uuid, String permission) {
		getAttachment(uuid).setPermission(permission, false);
	}

	@SuppressWarnings("deprecation")
	public PermissionAttachment getAttachment(UUID uuid) {
		if (!attachments.containsKey(uuid)) {
			attachments.put(uuid, Bukkit.getPlayer(uuid).addAttachment(main));
		}

		return attachments.get(uuid);
	}

	@SuppressWarnings("deprecation")
	public String getGroup(UUID uuid) {
		// Groups are scanned in config key order, so a UUID listed in two groups resolves to the
		// first of them.
		for (String each : main.getConfig().getConfigurationSection("Groups").getKeys(false)) {
			if (main.getConfig().getStringList("Groups." + each + ".Members").contains(uuid.toString())) {
				return each;
			}
		}

		// If the UUID is found nowhere, it is appended to the default group's Members and saved,
		// so the next call finds it.
		List<String> members = main.getConfig().getStringList("Groups." + getDefaultGroup() + ".Members");
		members.add(uuid.toString());
		main.getConfig().set("Groups." + getDefaultGroup() + ".Members", members);
		main.saveConfig();

		return getDefaultGroup();
	}

	/**
	 * Collects the group's own permissions, then recurses into each Inherits entry, skipping a group
	 * whose list is being read already, so that an inheritance loop ends. Duplicates are kept, and
	 * the group's section must exist.
	 */
	public List<String> getPerms(String group) {
		List<String> perms = new ArrayList<String>();

		for (String perm : main.getConfig().getStringList("Groups." + group + ".Permissions")) {
			perms.add(perm);
		}

		if (main.getConfig().getConfigurationSection("Groups." + group).getKeys(false).contains("Inherits")) {
			// The group is pushed before recursing and popped in finally, so the stack is balanced
			// again even if a nested read throws. Example: A inherits B and B inherits A.
			// getPerms(A) reads B with reading [A, B], skips A, and returns A's nodes followed by
			// B's.
			reading.add(group);
			try {
				for (String inherited : main.getConfig().getStringList("Groups." + group + ".Inherits")) {
					if (!main.getUtils().containsIgnoreCase(reading, inherited)) {
						perms.addAll(getPerms(inherited));
					}
				}
			} finally {
				reading.remove(reading.size() - 1);
			}
		}

		return perms;
	}

	@SuppressWarnings("deprecation")
	public boolean setGroup(UUID uuid, String group) {
		// Unlike the permission methods, this needs the group name to match the config key
		// exactly, case included.
		if (main.getConfig().getConfigurationSection("Groups").getKeys(false).contains(group)) {
			// getGroup can first enrol the player in the default group, which removeFromGroup then
			// takes straight back out.
			removeFromGroup(uuid, getGroup(uuid));

			List<String> members = main.getConfig().getStringList("Groups." + group + ".Members");
			members.add(uuid.toString());
			main.getConfig().set("Groups." + group + ".Members", members);
			main.saveConfig();

			// The old group's attachment is taken off before the new group's permissions are
			// granted, so a node present in both groups ends up true.
			terminatePlayer(uuid);
			initializePlayer(uuid);

			return true;
		}

		return false;
	}

	@SuppressWarnings("deprecation")
	public void removeFromGroup(UUID uuid, String group) {
		// List.remove drops only the first occurrence. The list is written back and saved even
		// when the UUID was absent.
		List<String> members = main.getConfig().getStringList("Groups." + group + ".Members");

		if (members.contains(uuid.toString())) {
			members.remove(uuid.toString());
		}

		main.getConfig().set("Groups." + group + ".Members", members);
		main.saveConfig();
	}

	@SuppressWarnings("deprecation")
	public boolean addPermissionToGroup(String permission, String group) {

		if (!main.getUtils().containsIgnoreCase(main.getConfig().getConfigurationSection("Groups").getKeys(false), group)) {
			return false;
		}

		// The typed name is swapped for the key as config.yml spells it, so the paths below read
		// the existing section.
		group = main.getUtils().getIgnoreCase(main.getConfig().getConfigurationSection("Groups").getKeys(false), group);

		// If the permission is already present, ignoring case, nothing is written and the call
		// still reports success.
		if (main.getUtils().containsIgnoreCase(main.getConfig().getStringList("Groups." + group + ".Permissions"), permission)) {
			return true;
		}

		List<String> perms = main.getConfig().getStringList("Groups." + group + ".Permissions");
		perms.add(permission);
		main.getConfig().set("Groups." + group + ".Permissions", perms);
		main.saveConfig();

		// Only members found online are rebuilt. Each entry must parse as a UUID, or
		// UUID.fromString throws.
		for (String each : main.getConfig().getStringList("Groups." + group + ".Members")) {
			if (Bukkit.getPlayer(UUID.fromString(each)) != null) {
				terminatePlayer(Bukkit.getPlayer(UUID.fromString(each)).getUniqueId());
				initializePlayer(Bukkit.getPlayer(UUID.fromString(each)).getUniqueId());
			}
		}

		return true;
	}

	@SuppressWarnings("deprecation")
	public boolean removePermissionFromGroup(String permission, String group) {

		if (!main.getUtils().containsIgnoreCase(main.getConfig().getConfigurationSection("Groups").getKeys(false), group)) {
			return false;
		}

		group = main.getUtils().getIgnoreCase(main.getConfig().getConfigurationSection("Groups").getKeys(false), group);

		if (!main.getUtils().containsIgnoreCase(main.getConfig().getStringList("Groups." + group + ".Permissions"), permission)) {
			return true;
		}

		List<String> perms = main.getConfig().getStringList("Groups." + group + ".Permissions");
		// Every case-insensitive match is removed, not just the first.
		perms.removeIf(each -> each.equalsIgnoreCase(permission));
		main.getConfig().set("Groups." + group + ".Permissions", perms);
		main.saveConfig();

		for (String each : main.getConfig().getStringList("Groups." + group + ".Members")) {
			if (Bukkit.getPlayer(UUID.fromString(each)) != null && Bukkit.getPlayer(UUID.fromString(each)).isOnline()) {
				terminatePlayer(Bukkit.getPlayer(UUID.fromString(each)).getUniqueId());
				initializePlayer(Bukkit.getPlayer(UUID.fromString(each)).getUniqueId());
			}
		}

		return true;
	}

	@SuppressWarnings({ "deprecation" })
	public String getDefaultGroup() {
		for (String each : main.getConfig().getConfigurationSection("Groups").getKeys(false)) {
			// When several groups are flagged, the first one with Default set to true wins.
			if (main.getConfig().getBoolean("Groups." + each + ".Default")) {
				return each;
			}
		}

		// As a fallback, the first key becomes the default and is saved. The Groups section must
		// have at least one key, or this indexing throws.
		String group = main.getConfig().getConfigurationSection("Groups").getKeys(false).toArray()[0] + "";
		main.getConfig().set("Groups." + group + ".Default", true);
		main.saveConfig();

		Bukkit.getConsoleSender().sendMessage("§cERROR: No default group found. First group listed in config has been set as default. ");
		Bukkit.broadcastMessage("§cWARNING: Server Admin, please check the console for an urgent message. ");

		return group;
	}

	public boolean checkPending(Player player) {
		// Pending entries are stored as "name/group"
		List<String> list = main.getData().getStringList("Pending");

		for (String each : list) {
			// For the entry "Steve/admin", index 0 is Steve, which is matched against the player's
			// name ignoring case. Index 1 is admin, which is passed to setGroup as written.
			String name = each.split("/")[0];

			if (name.equalsIgnoreCase(player.getName())) {
				String group = each.split("/")[1];
				setGroup(player.getUniqueId(), group);

				// Removing from the list being looped over works only because the method returns
				// right after.
				list.remove(each);

				main.getData().set("Pending", list);
				main.saveData();

				return true;
			}
		}

		return false;
	}

	/**
	 * Builds the transitive list of groups that parent inherits. It stops reading parent's list
	 * when an entry names parent or another group whose list is being read, as that closes a loop.
	 */
	public List<String> getInheritances(String parent) {
		List<String> children = new ArrayList<>();

		if (main.getConfig().getStringList("Groups." + parent + ".Inherits") != null) {
			reading.add(parent);
			for (String each : main.getConfig().getStringList("Groups." + parent + ".Inherits")) {
				// The entry is recorded before the loop check, so the looping name itself appears
				// in the result. Example: A inherits B and B inherits C, so getInheritances(A)
				// returns [B, C].
				children.add(each);
				if (main.getUtils().containsIgnoreCase(reading, each)) {
					Bukkit.getConsoleSender().sendMessage("§c!!!!!ERROR!!!!! Inheritance loop detected! Please check your config.yml file to ensure that no group ever inherits itself in any way. ");
					break;
				}
				children.addAll(getInheritances(each));
			}
			reading.remove(reading.size() - 1);
		}

		// removeDuplicates leaves one entry per name, compared ignoring case.
		return removeDuplicates(children);
	}

	/**
	 * Lists the groups parent may still inherit. It drops parent itself, every group that already
	 * inherits parent, directly or transitively, and every group parent already inherits, so no
	 * suggestion closes a cycle.
	 */
	public List<String> getLegalInheritances(String parent) {
		List<String> fosters = new ArrayList<>();

		// Example: with groups A, B and C, where B inherits A and A inherits C,
		// getLegalInheritances(A) starts from [B, C]. It drops B because B reaches A, and drops C
		// because A already has it, giving [].
		fosters.addAll(main.getConfig().getConfigurationSection("Groups").getKeys(false));
		fosters.removeIf(each -> each.equalsIgnoreCase(parent));

		for (String each : main.getConfig().getConfigurationSection("Groups").getKeys(false)) {

			if (!each.equalsIgnoreCase(parent)) {

				for (String child : getInheritances(each)) {
					if (child.equalsIgnoreCase(parent)) {
						fosters.remove(each);
					}
				}

			}

		}

		// remove and contains compare exactly, so only names whose case matches the config keys
		// are dropped here.
		for (String child : getInheritances(parent)) {
			if (fosters.contains(child)) {
				fosters.remove(child);
			}
		}

		return fosters;
	}

	private List<String> removeDuplicates(List<String> list) {
		List<String> copy = new ArrayList<>();
		copy.addAll(list);

		// Each item of the original list is counted in copy, ignoring case. Once a second match is
		// seen, the first exact-case occurrence is removed from copy, and the inner loop stops
		// before copy is iterated again. Example: [B, C, B] becomes [C, B].
		for (String each : list) {

			int matches = 0;

			for (String every : copy) {

				if (each.equalsIgnoreCase(every)) {
					matches++;
				}

				if (matches > 1) {
					copy.remove(each);
					break;
				}
			}

		}

		return copy;
	}

}
