/*
 * Handles the /perms command for a Bukkit plugin: onCommand checks that the sender holds one of
 * three permissions, then hands the arguments to a handler chosen by how many there are. The
 * handlers read and edit group definitions under the "Groups" section of the plugin config, and a
 * "Pending" list in a separate data file, all reached through the Main instance given to the
 * constructor. Player membership, defaults, inheritance checks and permission edits go through
 * main's permission manager, which reload also uses to rebuild every online player. Because each
 * argument is one word, prefixes, formats and hover text are typed with underscores, which are
 * turned into spaces before storing.
 */
package dev.blue.permissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Cmds implements CommandExecutor{
	
	/**
	 * Plugin instance that supplies the config, data file, utils, permission manager and
	 * description used by the handlers.
	 */
	private Main main;
	
	public Cmds(Main main){
		this.main = main;
	}
	
	/**
	 * Senders without any of the three permissions get no reply at all, and nothing else runs.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		//PERMISSIONS
		if (sender.hasPermission("perms.admin") || sender.hasPermission("perms.modify") || sender.hasPermission("perms.moderator")) {
			// Each handler receives the whole args array and decides the subcommand from args[0];
			// five or more arguments fall through to the usage error.
			if (args.length == 0) {
				handle0Args(sender, args);
			} else if (args.length == 1) {
				handle1Args(sender, args);
			} else if (args.length == 2) {
				handle2Args(sender, args);
			} else if (args.length == 3) {
				handle3Args(sender, args);
			} else if (args.length == 4) {
				handle4Args(sender, args);
			} else {
				//ERROR INCORRECT ARGS; TOO MANY
				sender.sendMessage("§cERROR: §7incorrect usage");
			}
		}
		// Returning true even after bad input stops Bukkit from printing the command's usage text,
		// since the handlers send their own errors.
		return true;
	}
	
	//PERMS
	private void handle0Args(CommandSender sender, String[] args) {
		// The version is the one declared in the plugin's description file.
		sender.sendMessage("§7Version: " + main.getDescription().getVersion());
	}
		
	//PERMS GROUPS/GROUP/USER/RELOAD
	private void handle1Args(CommandSender sender, String[] args) {
		if (args[0].equalsIgnoreCase("groups")) {
			TextComponent groups = new TextComponent("§6Groups: ");
			// index is the 1-based position of the current group, so a comma follows every group
			// but the last; with three groups, entries 1 and 2 get ", " and entry 3 does not.
			int index = 1;
			TextComponent next;
			String appendage = ", ";
			// getKeys(false) yields only the direct child names, i.e. the group names, not their
			// nested settings.
			for (String each : main.getConfig().getConfigurationSection("Groups").getKeys(false)) {
				next = main.getUtils().getJsonGroup(each);
				if (main.getConfig().getConfigurationSection("Groups").getKeys(false).size() > index) {
					next.addExtra(appendage);
				}
				groups.addExtra(next);
				index++;
			}
			// spigot().sendMessage is needed because the message is a TextComponent rather than a
			// plain string.
			sender.spigot().sendMessage(groups);
		}
		
		//PERMS GROUP NAME
		else if (args[0].equalsIgnoreCase("group")) {
			sender.sendMessage("§cERROR: §7incorrect usage");
		}
			
		//PERMS USER NAME
		else if (args[0].equalsIgnoreCase("user")) {
			sender.sendMessage("§cERROR: §7incorrect usage");
		}
		
		//PERMS RELOAD
		else if (args[0].equalsIgnoreCase("reload")) {
			// Rereads the config from disk, so edits made in memory and not yet saved are lost.
			main.reloadConfig();
			for (Player each : Bukkit.getOnlinePlayers()) {
				// Terminating before initializing drops each online player's old permissions and
				// then rebuilds them from the freshly loaded config.
				main.getPermManager().terminatePlayer(each.getUniqueId());
				main.getPermManager().initializePlayer(each.getUniqueId());	
			}
			sender.sendMessage("§6Config and permissions have been reloaded. ");
		}
		
		else {
			sender.sendMessage("§cERROR: §7incorrect usage");
		}
	}
		
	//PERMS GROUP NAME
	private void handle2Args(CommandSender sender, String[] args) {
		//PERMS GROUP NAME
		if (args[0].equalsIgnoreCase("group")) {
			// The name is matched case-insensitively; the next line swaps args[1] for the stored
			// spelling so the exact "Groups.<name>" paths below resolve, e.g. "admin" becomes
			// "Admin".
			if (main.getUtils().containsIgnoreCase(main.getConfig().getConfigurationSection("Groups").getKeys(false), args[1])) {
				args[1] = main.getUtils().getIgnoreCase(main.getConfig().getConfigurationSection("Groups").getKeys(false), args[1]);
				// The format preview turns underscores into spaces, shows %player% as the literal
				// "Name" and %prefix% as the group's raw prefix, then translates & codes; the chat
				// color is shown as five bars in that color.
				String message = "§6" + args[1]
						+ "\n§7Default: " + main.getConfig().getBoolean("Groups." + args[1] + ".Default")
						+ "\n§7Prefix: " + ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("Groups." + args[1] + ".Prefix") + 
							"\nFormat: " + ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("Groups." + args[1] + ".Format").replaceAll("_", " ").replaceAll("%player%", "Name").replaceAll("%prefix%", main.getConfig().getString("Groups." + args[1] + ".Prefix"))) +
							"\n§7Chat Color: " + ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("Groups." + args[1] + ".Color") + "§l|||||") +
							"\n§7Hover Details: " + ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("Groups." + args[1] + ".HoverDetails").replaceAll("_", " ")));
				// Inherited groups are listed as "[name] " each, and the line is added only when
				// the list is non-empty.
				if (main.getUtils().containsIgnoreCase(main.getConfig().getConfigurationSection("Groups." + args[1]).getKeys(false), "Inherits")) {
					List<String> children = main.getConfig().getStringList("Groups." + args[1] + ".Inherits");
					String heritage = "";
					if (children.size() > 0) {
						for (String each : children) {
							heritage = heritage + "[" + each + "] ";
						}
						message = message + "\n§7Inherits: " + heritage;
					}
				}
				if (main.getUtils().containsIgnoreCase(main.getConfig().getConfigurationSection("Groups." + args[1]).getKeys(false), "Permissions")) {
					List<String> perms = main.getConfig().getStringList("Groups." + args[1] + ".Permissions");
					if (perms.size() > 0) {
						String permsMsg = "";
						// Shows at most 13 permissions: when the 13th has been added and more
						// remain, "..." is appended and the loop stops; with 20 permissions, the
						// first 13 appear followed by "...".
						int index = 1;
						String appendage = ", ";
						for (String each : perms) {
							permsMsg = permsMsg + each;
							if (index > 12 && perms.size() > index) {
								permsMsg = permsMsg + "...";
								break;
							} else if (perms.size() > index) {
								permsMsg = permsMsg + appendage;
							}
							index++;
						}
						message = message + "\n§7Permissions: " + permsMsg;
					}
				}
				if (main.getUtils().containsIgnoreCase(main.getConfig().getConfigurationSection("Groups." + args[1]).getKeys(false), "Members")) {
					List<String> members = main.getConfig().getStringList("Groups." + args[1] + ".Members");
					if (members.size() > 0) {
						String membersMsg = "";
						// Members are stored as UUID strings, so UUID.fromString throws on any
						// entry that is not a valid UUID; an online player is looked up first,
						// then the offline record.
						int index = 1;
						String appendage = ", ";
						for (String each : members) {
							OfflinePlayer player = Bukkit.getPlayer(UUID.fromString(each));
							if (player == null) {
								player = Bukkit.getOfflinePlayer(UUID.fromString(each));
							}
							if (player != null) {
								membersMsg = membersMsg + player.getName();
							} else {
								continue;
							}
							// The cutoff works like the permissions list but at 41 names: the 41st
							// name is followed by "..." when more members remain.
							if (index > 40 && members.size() > index) {
								membersMsg = membersMsg + "...";
								break;
							} else if (members.size() > index) {
								membersMsg = membersMsg + appendage;
							}
							index++;
						}
						message = message + "\n§7Members: " + membersMsg;
					}
				}
				sender.sendMessage(message);
			} else {
				sender.sendMessage("§cERROR: §7No such group exists! Use §b/perms create <groupname> §7to create this group. ");
			}
		} 
		else {
			sender.sendMessage("§cERROR: §7incorrect usage");
		}
	}
			
	//PERMS USER NAME GROUP
	private void handle3Args(CommandSender sender, String[] args) {
		//PERMS USER NAME GROUP
		if (args[0].equalsIgnoreCase("user")) {
			// An online player is assigned at once; setGroup's false result is reported as a
			// missing group.
			String name = args[1];
			String group = args[2];
			if (Bukkit.getPlayer(name) != null) {
				if (!main.getPermManager().setGroup(Bukkit.getPlayer(name).getUniqueId(), group)) {
					sender.sendMessage("§cERROR: §7A group with this name does not exist! ");
					return;
				}
				// A sender who targets themselves gets one message; otherwise both the sender and
				// the target are told.
				if (Bukkit.getPlayer(name).equals(sender)) {
					sender.sendMessage("§6You have been added to group " + group + "! ");
				} else {
					sender.sendMessage("§6Player " + Bukkit.getPlayer(name).getName() + " has been added to group " + group + ". ");
					Bukkit.getPlayer(name).sendMessage("§6You have been added to group " + group + "! ");
				}
			} else {
				// For a player who is not online, a "name/group" entry is stored in the data
				// file's Pending list; duplicates are refused case-insensitively and the file is
				// saved right away.
				List<String> pending = main.getData().getStringList("Pending");
				if (!main.getUtils().containsIgnoreCase(pending, name + "/" + group)) {
					pending.add(name + "/" + group);
					main.getData().set("Pending", pending);
					main.saveData();
					sender.sendMessage("§6Player " + name + " will be added to group " + group + " when they come online. ");
				} else {
					sender.sendMessage("§cERROR: §7Player " + name + " is already pending for group " + group + ". ");
				}
			}
		}
		
		//PERMS GROUP NAME OPTION
		else if (args[0].equalsIgnoreCase("group")) {
			//PERMS GROUP NAME CREATE/DELETE
			if (args[2].equalsIgnoreCase("create")) {
				// Here the name must match exactly, unlike the case-insensitive lookup used to
				// view a group.
				if (main.getConfig().getConfigurationSection("Groups").getKeys(false).contains(args[1])) {
					sender.sendMessage("§cERROR: §7A group with this name already exists! ");
					return;
				}
				// A new group gets every key the view and chat code read: not default, a bracketed
				// prefix built from its name, a default format, white chat, blank hover text and
				// empty Inherits, Permissions and Members lists.
				main.getConfig().set("Groups." + args[1] + ".Default", false);
				main.getConfig().set("Groups." + args[1] + ".Prefix", "&7[&f" + args[1] + "&7]");
				main.getConfig().set("Groups." + args[1] + ".Format", "%prefix% &a%player%&e>> ");
				main.getConfig().set("Groups." + args[1] + ".Color", "&f");
				main.getConfig().set("Groups." + args[1] + ".HoverDetails", " ");
				main.getConfig().set("Groups." + args[1] + ".Inherits", new ArrayList<>());
				main.getConfig().set("Groups." + args[1] + ".Permissions", new ArrayList<>());
				main.getConfig().set("Groups." + args[1] + ".Members", new ArrayList<>());
				main.saveConfig();
				sender.sendMessage("§6Group " + args[1] + " has been created. ");
			} else if (args[2].equalsIgnoreCase("delete")) {
				if (!main.getConfig().getConfigurationSection("Groups").getKeys(false).contains(args[1])) {
					sender.sendMessage("§cERROR: §7A group with this name does not exist! ");
					return;
				}
				// Setting the path to null removes the group's whole section.
				main.getConfig().set("Groups." + args[1], null);
				// Other groups stop inheriting it, as getPerms needs every inherited group to exist.
				for (String each : main.getConfig().getConfigurationSection("Groups").getKeys(false)) {
					List<String> children = main.getConfig().getStringList("Groups." + each + ".Inherits");
					// remove matches exactly, and the list is written back only when something was
					// removed.
					if (children.remove(args[1])) {
						main.getConfig().set("Groups." + each + ".Inherits", children);
					}
				}
				main.saveConfig();
				sender.sendMessage("§6Group " + args[1] + " has been deleted. ");
			} else {
				sender.sendMessage("§cERROR: §7incorrect usage");
			}
		} 
		
		//PERMS PREFIX/FORMAT/COLOR/HOVER/DEFAULT/INHERIT/UNINHERIT GROUP <PREFIX/FORMAT/COLOR>
		else if (args[0].equalsIgnoreCase("prefix")) {
			String group = args[1];
			if (main.getConfig().getConfigurationSection("Groups").getKeys(false).contains(group)) {
				// Underscores become spaces before storing; the confirmation shows the value with
				// & codes translated.
				main.getConfig().set("Groups." + group + ".Prefix", args[2].replaceAll("_", " "));
				main.saveConfig();
				sender.sendMessage("§6Group " + args[1] + "'s Prefix has been set to " + ChatColor.translateAlternateColorCodes('&', args[2].replaceAll("_", " ")));
			} else {
				sender.sendMessage("§cERROR: §7A group with this name does not exist! ");
			}
		} else if (args[0].equalsIgnoreCase("format")) {
			String group = args[1];
			if (main.getConfig().getConfigurationSection("Groups").getKeys(false).contains(group)) {
				main.getConfig().set("Groups." + group + ".Format", args[2].replaceAll("_", " "));
				main.saveConfig();
				sender.sendMessage("§6Group " + args[1] + "'s Format has been set to " + ChatColor.translateAlternateColorCodes('&',
						(args[2].replaceAll("_", " ").replaceAll("%player%", "Name").replaceAll("%prefix%", main.getConfig().getString("Groups." + group + ".Prefix")))));
			} else {
				sender.sendMessage("§cERROR: §7A group with this name does not exist! ");
			}
		} else if (args[0].equalsIgnoreCase("color")) {
			String group = args[1];
			// Sixteen & codes plus sixteen color names; a name is mapped to its code by the switch
			// below, so only & codes are stored.
			String[] colors = new String[] {
				"&0", "&1", "&2", "&3", "&4", "&5", "&6", "&7", "&8", "&9", "&a", "&b", "&c", "&d", "&e", "&f",
				"Black", "Dark_Blue", "Dark_Green", "Dark_Aqua", "Dark_Red", "Dark_Purple", "Gold", "Grey", "Dark_Grey", "Blue", "Green", "Aqua", "Red", "Light_Purple", "Yellow", "White"
			};
			if (main.getConfig().getConfigurationSection("Groups").getKeys(false).contains(group)) {
				// Matching is case-insensitive, so "&A" passes and is stored as typed, while
				// "Dark_Red" is lowercased to "dark_red" and stored as "&4".
				if (!main.getUtils().containsIgnoreCase(Arrays.asList(colors), args[2])) {
					sender.sendMessage("§cERROR: §7Invalid color code. ");
					return;
				}
				if (!args[2].contains("&")) {
					switch (args[2].toLowerCase()) {
					case "black": args[2] = "&0";
						break;
					case "dark_blue": args[2] = "&1";
						break;
					case "dark_green": args[2] = "&2";
						break;
					case "dark_aqua": args[2] = "&3";
						break;
					case "dark_red": args[2] = "&4";
						break;
					case "dark_purple": args[2] = "&5";
						break;
					case "gold": args[2] = "&6";
						break;
					case "grey": args[2] = "&7";
						break;
					case "dark_grey": args[2] = "&8";
						break;
					case "blue": args[2] = "&9";
						break;
					case "green": args[2] = "&a";
						break;
					case "aqua": args[2] = "&b";
						break;
					case "red": args[2] = "&c";
						break;
					case "light_purple": args[2] = "&d";
						break;
					case "yellow": args[2] = "&e";
						break;
					case "white": args[2] = "&f";
						break;
					}
				}
				main.getConfig().set("Groups." + group + ".Color", args[2]);
				main.saveConfig();
				sender.sendMessage("§6Group " + args[1] + "'s Chat Color has been set to " + ChatColor.translateAlternateColorCodes('&', args[2] + "|||||"));
			} else {
				sender.sendMessage("§cERROR: §7A group with this name does not exist! ");
			}
		} else if (args[0].equalsIgnoreCase("hover")) {
			String group = args[1];
			if (main.getConfig().getConfigurationSection("Groups").getKeys(false).contains(group)) {
				main.getConfig().set("Groups." + group + ".HoverDetails", args[2].replaceAll("_", " "));
				main.saveConfig();
				sender.sendMessage("§6Group " + args[1] + "'s Hover Details have been set to " + ChatColor.translateAlternateColorCodes('&', args[2].replaceAll("_", " ")));
			} else {
				sender.sendMessage("§cERROR: §7A group with this name does not exist! ");
			}
		} else if (args[0].equalsIgnoreCase("default")) {
			String group = args[1];
			if (main.getConfig().getConfigurationSection("Groups").getKeys(false).contains(group)) {
				if (args[2].equalsIgnoreCase("true") || args[2].equalsIgnoreCase("false")) {
					// Setting true first clears Default on the group getDefaultGroup returns, then
					// sets the new one; if both are the same group, the later set leaves it true.
					String previous = main.getPermManager().getDefaultGroup();
					if (Boolean.parseBoolean(args[2])) {
						main.getConfig().set("Groups." + previous + ".Default", false);
					}
					// Setting false just clears the flag and chooses no replacement; any value
					// other than true or false gets no reply and changes nothing.
					main.getConfig().set("Groups." + group + ".Default", Boolean.parseBoolean(args[2]));
					main.saveConfig();
					sender.sendMessage(Boolean.parseBoolean(args[2]) ? "§6Group " + args[1] + " has replaced group " + previous + " as the Default group" : "§6Group " + args[1] + "'s Default has been set to false");
				}
			} else {
				sender.sendMessage("§cERROR: §7A group with this name does not exist! ");
			}
		} else if (args[0].equalsIgnoreCase("inherit")) {
			String group = args[1];
			if (main.getConfig().getConfigurationSection("Groups").getKeys(false).contains(group)) {
				// The child must exist (exact match), must not already be inherited
				// (case-insensitive), and must appear in the list getLegalInheritances returns for
				// the parent, which the error text ties to inheritance loops.
				List<String> children = main.getConfig().getStringList("Groups." + args[1] + ".Inherits");
				if (!main.getConfig().getConfigurationSection("Groups").getKeys(false).contains(args[2])) {
					sender.sendMessage("§cERROR: §7The child group you are trying to inherit (" + args[2] + ") does not exist.");
					return;
				}
				if (main.getUtils().containsIgnoreCase(children, args[2])) {
					sender.sendMessage("§cERROR: §7Group " + args[1] + " already inherits " + args[2]);
					return;
				}
				if (!main.getUtils().containsIgnoreCase(main.getPermManager().getLegalInheritances(args[1]), args[2])) {
					sender.sendMessage("§cERROR: §7The child group you are trying to inherit already inherits the parent! This kind of loop can crash your server. ");
					return;
				}
				// The child is stored as typed, not in the stored spelling.
				children.add(args[2]);
				main.getConfig().set("Groups." + group + ".Inherits", children);
				main.saveConfig();
				sender.sendMessage("§6Group " + args[1] + " now inherits " + args[2]);
			} else {
				sender.sendMessage("§cERROR: §7A group with this name does not exist! ");
			}
		} else if (args[0].equalsIgnoreCase("uninherit")) {
			String group = args[1];
			if (main.getConfig().getConfigurationSection("Groups").getKeys(false).contains(group)) {
				List<String> children = main.getConfig().getStringList("Groups." + args[1] + ".Inherits");
				// Here the child group's existence is checked case-insensitively, unlike inherit.
				if (!main.getUtils().containsIgnoreCase(main.getConfig().getConfigurationSection("Groups").getKeys(false), args[2])) {
					sender.sendMessage("§cERROR: §7The child group you are trying to uninherit (" + args[2] + ") does not exist.");
					return;
				}
				if (!main.getUtils().containsIgnoreCase(children, args[2])) {
					sender.sendMessage("§cERROR: §7Group " + args[1] + " does not inherit " + args[2]);
					return;
				}
				// removeIf drops every entry equal to the name ignoring case, matching the
				// case-insensitive check above.
				children.removeIf(each -> each.equalsIgnoreCase(args[2]));
				main.getConfig().set("Groups." + group + ".Inherits", children);
				main.saveConfig();
				sender.sendMessage("§6Group " + args[1] + " no longer inherits " + args[2]);
			} else {
				sender.sendMessage("§cERROR: §7A group with this name does not exist! ");
			}
		} else {
			sender.sendMessage("§cERROR: §7incorrect usage");
		}
	}
	
	//PERMS GROUP NAME ADD/REMOVE PERMISSION
	private void handle4Args(CommandSender sender, String[] args) {
		//PERMS GROUP NAME ADD/REMOVE PERMISSION
		if (args[0].equalsIgnoreCase("group") && args[2].equalsIgnoreCase("add")) {
			// The permission is args[3] and the group args[1]; a false result is reported as a
			// missing group.
			if (main.getPermManager().addPermissionToGroup(args[3], args[1])) {
				sender.sendMessage("§6Permission " + args[3] + " has been added to group " + args[1] + ". ");
			} else {
				sender.sendMessage("§cERROR: §7Group " + args[1] + " does not exist. Could not add permission. ");
			}
		} else if (args[0].equalsIgnoreCase("group") && args[2].equalsIgnoreCase("remove")) {
			if (main.getPermManager().removePermissionFromGroup(args[3], args[1])) {
				sender.sendMessage("§6Permission " + args[3] + " has been removed from group " + args[1] + ". ");
			} else {
				sender.sendMessage("§cERROR: §7Group " + args[1] + " does not exist. Could not remove permission. ");
			}
		}
		//PERMS CHAT PREFIX/FORMAT/HOVER
		else if (args[0].equalsIgnoreCase("prefix") || args[0].equalsIgnoreCase("format") || args[0].equalsIgnoreCase("hover")) {
			// A prefix, format or hover value typed with a space arrives as two arguments, so this
			// hints to use underscores instead.
			sender.sendMessage("§cERROR: §7incorrect usage. Use an underscore \"_\" instead of spaces");
		}
		
		else {
			sender.sendMessage("§cERROR: §7incorrect usage");
		}
	}
}
