/*
 * Suggests arguments for the perms command to senders holding perms.admin, choosing candidates by
 * how many arguments have been typed and by the first one. Candidates come from config.yml group
 * keys, online player names, fixed word lists, or a group's current settings.
 * StringUtil.copyPartialMatches keeps the ones that start with the last argument, and the result
 * is then sorted.
 */
package dev.blue.permissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public class Tabber implements TabCompleter {

	private Main main;

	public Tabber(Main main) {
		this.main = main;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
		// Without perms.admin the method returns null, which Bukkit treats as a request for its
		// default completion of player names.
		if (sender.hasPermission("perms.admin")) {
			List<String> subs = new ArrayList<>();
			List<String> completions = new ArrayList<>();
			// args.length counts the argument still being typed, so 1 means the subcommand itself
			// is being entered. Example: ["in"] narrows the list to inherit.
			if (args.length == 1) {
				subs = Arrays.asList("groups", "group", "user", "reload", "prefix", "hover", "format", "color", "default", "inherit", "uninherit");
				StringUtil.copyPartialMatches(args[0], subs, completions);
				Collections.sort(completions);
			} else if (args.length == 2) {
				// This is a substring test, so both group and groups get group names.
				if (StringUtils.containsIgnoreCase(args[0], "group")) {
					subs.addAll(main.getConfig().getConfigurationSection("Groups").getKeys(false));
				} else if (args[0].equalsIgnoreCase("user")) {
					for (Player each : Bukkit.getOnlinePlayers()) {
						subs.add(each.getName());
					}
				} else if (args[0].equalsIgnoreCase("prefix") || args[0].equalsIgnoreCase("format") || args[0].equalsIgnoreCase("color") || args[0].equalsIgnoreCase("hover") || args[0].equalsIgnoreCase("inherit") || args[0].equalsIgnoreCase("uninherit") || args[0].equalsIgnoreCase("default")) {
					subs.addAll(main.getConfig().getConfigurationSection("Groups").getKeys(false));
				}

				StringUtil.copyPartialMatches(args[1], subs, completions);
				Collections.sort(completions);
			} else if (args.length == 3) {
				// A group name typed in another case is read under the key that config.yml holds.
				args[1] = main.getUtils().getIgnoreCase(main.getConfig().getConfigurationSection("Groups").getKeys(false), args[1]);
				// An existing group offers add, remove and delete, with remove dropped when the
				// group has no permissions. An unknown name offers only create.
				if (args[0].equalsIgnoreCase("group")) {
					if (main.getUtils().containsIgnoreCase(main.getConfig().getConfigurationSection("Groups").getKeys(false), args[1])) {
						subs = Arrays.asList("add", "remove", "delete");

						if (main.getConfig().getStringList("Groups." + args[1] + ".Permissions").size() < 1) {
							subs = Arrays.asList("add", "delete");
						}

					} else {
						subs = Arrays.asList("create");
					}
				} else if (args[0].equalsIgnoreCase("user")) {
					subs.addAll(main.getConfig().getConfigurationSection("Groups").getKeys(false));
				} else if (args[0].equalsIgnoreCase("group")) {
					subs.addAll(main.getConfig().getConfigurationSection("Groups").getKeys(false));
				} else if (args[0].equalsIgnoreCase("color")) {
					if (main.getUtils().containsIgnoreCase(main.getConfig().getConfigurationSection("Groups").getKeys(false), args[1])) {
						subs = Arrays.asList("&0", "&1", "&2", "&3", "&4", "&5", "&6", "&7", "&8", "&a", "&b", "&c", "&d", "&e", "&f", "Black", "Dark_Blue", "Dark_Green", "Dark_Aqua", "Dark_Red", "Dark_Purple", "Gold", "Grey", "Dark_Grey",
								"Blue", "Green", "Aqua", "Red", "Light_Purple", "Yellow", "White");
					}
				} else if (args[0].equalsIgnoreCase("inherit")) {
					if (main.getUtils().containsIgnoreCase(main.getConfig().getConfigurationSection("Groups").getKeys(false), args[1])) {
						// Only groups that can be inherited without closing a loop are offered, as
						// worked out by getLegalInheritances.
						subs.addAll(main.getPermManager().getLegalInheritances(args[1]));
					}
				} else if (args[0].equalsIgnoreCase("uninherit")) {
					if (main.getUtils().containsIgnoreCase(main.getConfig().getConfigurationSection("Groups").getKeys(false), args[1])) {
						subs.addAll(main.getConfig().getStringList("Groups." + args[1] + ".Inherits"));
					}
				} else if (args[0].equalsIgnoreCase("default")) {
					if (main.getUtils().containsIgnoreCase(main.getConfig().getConfigurationSection("Groups").getKeys(false), args[1])) {
						subs.add("true");
						subs.add("false");
					}
				} else if (args[0].equalsIgnoreCase("format")) {
					if (main.getUtils().containsIgnoreCase(main.getConfig().getConfigurationSection("Groups").getKeys(false), args[1])) {
						// The current value is offered with spaces turned into underscores so it
						// fits in one argument. The same holds for prefix and hover below.
						subs.add(main.getConfig().getString("Groups." + args[1] + ".Format").replaceAll(" ", "_"));
					}
				} else if (args[0].equalsIgnoreCase("prefix")) {
					if (main.getUtils().containsIgnoreCase(main.getConfig().getConfigurationSection("Groups").getKeys(false), args[1])) {
						subs.add(main.getConfig().getString("Groups." + args[1] + ".Prefix").replaceAll(" ", "_"));
					}
				} else if (args[0].equalsIgnoreCase("hover")) {
					if (main.getUtils().containsIgnoreCase(main.getConfig().getConfigurationSection("Groups").getKeys(false), args[1])) {
						subs.add(main.getConfig().getString("Groups." + args[1] + ".HoverDetails").replaceAll(" ", "_"));
					}
				}

				StringUtil.copyPartialMatches(args[2], subs, completions);
				Collections.sort(completions);
			} else if (args.length == 4) {
				// As with three arguments, the typed group name is matched to its stored key
				// before the lookups.
				args[1] = main.getUtils().getIgnoreCase(main.getConfig().getConfigurationSection("Groups").getKeys(false), args[1]);
				if (args[0].equalsIgnoreCase("group")) {
					if (args[2].equalsIgnoreCase("add") || args[2].equalsIgnoreCase("remove")) {
						if (main.getUtils().containsIgnoreCase(main.getConfig().getConfigurationSection("Groups").getKeys(false), args[1])) {

							if (args[2].equalsIgnoreCase("add")) {
								// add shows only a placeholder, while remove lists the group's
								// current permissions.
								subs = Arrays.asList("<permission>");
							} else if (args[2].equalsIgnoreCase("remove")) {
								subs = main.getConfig().getStringList("Groups." + args[1] + ".Permissions");
							}

						}
					}
				}

				// Prefix matching ignores case, so typing "RE" still keeps "remove".
				StringUtil.copyPartialMatches(args[3], subs, completions);
				Collections.sort(completions);
			}

			return completions;

		}

		return null;
	}

}
