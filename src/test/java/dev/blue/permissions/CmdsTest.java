/*
 * Drives /perms and its tab completion through lines typed into StandInServer, then checks both
 * the text sent back and what was written to config.yml and data.yml. Bare "perms" lines run as
 * the console, "cmd <name>" lines run as that player, and "tab <name>" lines ask for completions.
 * file() reads the YAML again from disk, so the assertions see what the plugin saved, not what it
 * holds in memory. Each test starts from the state that admin() builds, alongside the Member group
 * from the default config.
 */
package dev.blue.permissions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** /perms and its tab completion, typed by the console and by Alice, whose group Admin has perms.admin. */
class CmdsTest extends StandInServerTest {

	/**
	 * Admin must exist and hold perms.admin before Alice is moved into it, so that her "cmd Alice"
	 * lines are answered; a player without that node, like Carol further down, is answered with
	 * nothing.
	 */
	@BeforeEach
	void admin() {
		type("perms group Admin create", "perms group Admin add perms.admin", "join Alice", "perms user Alice Admin");
	}

	@Test
	void version() {
		// A bare /perms answers only its sender, so the whole output is a single line tagged with
		// Alice's name.
		assertEquals("[Alice] §7Version: 1.0\n", type("cmd Alice perms"));
	}

	@Test
	void groupsAreListedWithHoverAndClick() {
		// Groups come in config order, with Member from the default file and Admin added in
		// admin(). Each name is a part with its own hover and click, and the hover's line breaks
		// are printed as " | ".
		String out = type("cmd Alice perms groups");
		assertTrue(out.startsWith("[Alice] §6Groups: Member, Admin\n"), out);
		assertTrue(out.contains("part 'Admin' hover: §6Default: §cFALSE | §6Prefix: §7[§fAdmin§7] | §7§oClick for more details click: RUN_COMMAND /perms group Admin"), out);
	}

	@Test
	void groupDetailsNameMembersOnlineOrNot() {
		// Alice quits first, so "Members: Alice" must come from the stored members while she is
		// offline.
		type("perms inherit Admin Member", "quit Alice");
		String out = type("perms group Admin");
		for (String line : List.of("Default: false", "Prefix: §7[§fAdmin§7]", "Format: §7[§fAdmin§7] §aName§e>> ", "Chat Color: §f", "Hover Details: ",
				"Inherits: [Member]", "Permissions: perms.admin", "Members: Alice")) {
			assertTrue(out.contains(line), line + " in " + out);
		}
		// The lower-case name finds the same group.
		assertTrue(type("perms group admin").contains("Members: Alice"));
	}

	@Test
	void groupCreateAndDelete() throws Exception {
		// A new group's colour is stored with & codes ("&f"), while group details show it as §f.
		assertTrue(type("cmd Alice perms group Mod create").contains("Group Mod has been created"));
		assertEquals("&f", file("config.yml").getString("Groups.Mod.Color"));
		type("perms inherit Admin Mod");
		// Deleting Mod also takes it out of Admin's Inherits list, which leaves that list empty.
		assertTrue(type("perms group Mod delete").contains("Group Mod has been deleted"));
		assertFalse(file("config.yml").getConfigurationSection("Groups").getKeys(false).contains("Mod"));
		assertEquals(List.of(), file("config.yml").getStringList("Groups.Admin.Inherits"));
	}

	@Test
	void groupAddAndRemovePermission() throws Exception {
		type("perms group Member add chat.use", "perms group Member add build");
		assertTrue(type("perms group Member remove chat.use").contains("Permission chat.use has been removed from group Member"));
		// Removing one of two nodes leaves only the other one in the saved list.
		assertEquals(List.of("build"), file("config.yml").getStringList("Groups.Member.Permissions"));
	}

	@Test
	void userMovesAnOnlinePlayerAndKeepsAnOfflineOnePending() throws Exception {
		type("join Bob");
		// Bob is online, so both Alice and Bob get a message, and Admin's Members list grows to
		// two (Alice and Bob).
		String out = type("cmd Alice perms user Bob Admin");
		assertTrue(out.contains("[Alice] §6Player Bob has been added to group Admin") && out.contains("[Bob] §6You have been added to group Admin!"), out);
		assertEquals(2, file("config.yml").getStringList("Groups.Admin.Members").size());
		assertTrue(type("perms user Bob Nope").contains("A group with this name does not exist"));
		// Carol has never joined, so she is kept in data.yml as "name/group" rather than added to
		// Members.
		assertTrue(type("perms user Carol Member").contains("Carol will be added to group Member when they come online"));
		assertEquals(List.of("Carol/Member"), file("data.yml").getStringList("Pending"));
	}

	@Test
	void prefixFormatHoverAndColor() throws Exception {
		// Each value is a single word with underscores for spaces: "&c[Boss]_" is saved as
		// "&c[Boss] ", and the colour name Dark_Red is saved as "&4".
		type("perms prefix Admin &c[Boss]_", "perms format Admin %prefix%_%player%:_", "perms hover Admin Runs_the_place", "perms color Admin Dark_Red");
		YamlConfiguration config = file("config.yml");
		assertEquals(List.of("&c[Boss] ", "%prefix% %player%: ", "Runs the place", "&4"), List.of(config.getString("Groups.Admin.Prefix"),
				config.getString("Groups.Admin.Format"), config.getString("Groups.Admin.HoverDetails"), config.getString("Groups.Admin.Color")));
	}

	@Test
	void defaultReplacesThePreviousDefault() throws Exception {
		// Making Admin the default clears Member's flag.
		assertTrue(type("perms default Admin true").contains("Group Admin has replaced group Member as the Default group"));
		assertTrue(file("config.yml").getBoolean("Groups.Admin.Default"));
		assertFalse(file("config.yml").getBoolean("Groups.Member.Default"));
		// Setting Member to false while Admin is the default leaves Admin's flag alone.
		assertTrue(type("perms default Member false").contains("Group Member's Default has been set to false"));
		assertTrue(file("config.yml").getBoolean("Groups.Admin.Default"));
	}

	@Test
	void inheritAndUninherit() throws Exception {
		assertTrue(type("perms inherit Admin Member").contains("Group Admin now inherits Member"));
		assertEquals(List.of("Member"), file("config.yml").getStringList("Groups.Admin.Inherits"));
		assertTrue(type("perms uninherit Admin Member").contains("Group Admin no longer inherits Member"));
		assertEquals(List.of(), file("config.yml").getStringList("Groups.Admin.Inherits"));
	}

	@Test
	void reloadReadsConfigAndRebuildsOnlinePlayers() throws Exception {
		type("join Bob");
		File file = new File(plugins.toFile(), "Perms/config.yml");
		YamlConfiguration config = file("config.yml");
		// Bob sits in Member with no nodes. After this edit to the file and a reload, his /perms
		// is answered, so reload applies the new node to players already online.
		config.set("Groups.Member.Permissions", List.of("perms.moderator"));
		config.save(file);
		assertTrue(type("perms reload").contains("Config and permissions have been reloaded"));
		assertEquals("[Bob] §7Version: 1.0\n", type("cmd Bob perms"));
	}

	@Test
	void tabCompletesForAdminsAndNamesPlayersForOthers() {
		type("join Bob");
		// "gr" keeps only the subcommands that begin with it.
		assertEquals("[tab] group groups\n", type("tab Alice perms gr"));
		// The trailing space makes the last word empty, so every action on a group is offered.
		assertEquals("[tab] add delete remove\n", type("tab Alice perms group Admin "));
		// The group is found ignoring case, and its current prefix is offered in & form.
		assertEquals("[tab] &7[&fAdmin&7]\n", type("tab Alice perms prefix admin "));
		// Bob lacks the admin node and gets the online players' names instead of subcommands.
		assertEquals("[tab] Alice Bob\n", type("tab Bob perms "));
	}

	@Test
	void groupErrors() {
		assertTrue(type("perms group Nope").contains("No such group exists"));
		assertTrue(type("perms group Admin create").contains("A group with this name already exists"));
		assertTrue(type("perms group Nope delete").contains("A group with this name does not exist"));
		assertTrue(type("perms color Admin pink").contains("Invalid color code"));
		assertTrue(type("perms prefix Admin two words").contains("Use an underscore"));
	}

	@Test
	void inheritChecks() throws Exception {
		// Member inherits Guest before the checks. Guest inheriting Member would close a loop, and
		// so would Member inheriting itself; both are refused and the list stays ["Guest"].
		type("perms group Guest create", "perms inherit Member Guest");
		assertTrue(type("perms inherit Member Nope").contains("The child group you are trying to inherit (Nope) does not exist"));
		assertTrue(type("perms inherit Member Guest").contains("Group Member already inherits Guest"));
		assertTrue(type("perms uninherit Admin Guest").contains("Group Admin does not inherit Guest"));
		assertTrue(type("perms inherit Guest Member").contains("This kind of loop can crash your server"));
		assertTrue(type("perms inherit Member Member").contains("This kind of loop can crash your server"));
		assertEquals(List.of("Guest"), file("config.yml").getStringList("Groups.Member.Inherits"));
		// The completion leaves out Member itself and Guest, which it already inherits.
		assertEquals("[tab] Admin\n", type("tab console perms inherit Member "));
	}

	@Test
	void alreadyPendingAndSendersWithoutPermission() throws Exception {
		type("perms user Bob Admin");
		// A second identical pending request is refused, so data.yml keeps a single entry.
		assertTrue(type("perms user Bob Admin").contains("Player Bob is already pending for group Admin"));
		assertEquals(List.of("Bob/Admin"), file("data.yml").getStringList("Pending"));
		type("join Carol");
		// Carol lacks the node, so both commands print nothing and Mod is not created.
		assertEquals("", type("cmd Carol perms groups", "cmd Carol perms group Mod create"));
		assertFalse(file("config.yml").getConfigurationSection("Groups").getKeys(false).contains("Mod"));
	}
}
