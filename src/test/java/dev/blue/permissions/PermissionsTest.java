/*
 * Checks how group membership turns into permissions on online players, read back through
 * Player.hasPermission. Each test starts with Admin holding perms.admin and Alice online and moved
 * into it. The alice field is fetched once, so after quit or disable it is the same object that
 * gets checked. State changes come from typed lines, or from edits to config.yml on disk followed
 * by "perms reload".
 */
package dev.blue.permissions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Group permissions on join, quit, chat, live changes and disable, with Alice online in Admin. */
class PermissionsTest extends StandInServerTest {

	Player alice;

	@BeforeEach
	void aliceInAdmin() {
		type("perms group Admin create", "perms group Admin add perms.admin", "join Alice", "perms user Alice Admin");
		alice = server.getPlayer("Alice");
	}

	@Test
	void joinPutsANewPlayerInTheDefaultGroupWithInheritedPermissions() throws Exception {
		// Bob joins into Member, the default group, and gets perms.moderator only through Member
		// inheriting Guest. His UUID string is saved in Member's list.
		type("perms group Guest create", "perms group Guest add perms.moderator", "perms inherit Member Guest");
		assertTrue(type("join Bob").contains("[tab-list] Bob is shown as §7[§fMember§7] Bob"));
		assertTrue(server.getPlayer("Bob").hasPermission("perms.moderator"));
		assertEquals(List.of(server.getPlayer("Bob").getUniqueId().toString()), file("config.yml").getStringList("Groups.Member.Members"));
	}

	@Test
	void joinAppliesAndRemovesThePendingEntry() throws Exception {
		type("perms user Carol Admin");
		// A pending entry is applied when the player joins and is then removed from data.yml.
		assertTrue(type("join Carol").contains("[tab-list] Carol is shown as §7[§fAdmin§7] Carol"));
		assertTrue(server.getPlayer("Carol").hasPermission("perms.admin"));
		assertEquals(List.of(), file("data.yml").getStringList("Pending"));
	}

	@Test
	void quitRevokesTheGroupPermissions() {
		// After quit no attachment sets the node, so hasPermission gives false.
		type("quit Alice");
		assertFalse(alice.hasPermission("perms.admin"));
	}

	@Test
	void chatIsSentInTheGroupsStyle() {
		// Only Admin gets perms.chatcolor, so Alice's "&c" turns into §c while Bob's stays
		// literal. The prefix part carries the hover text with underscores made into spaces, and
		// no line uses the plain <name> chat form.
		type("perms group Admin add perms.chatcolor", "perms hover Admin The_staff", "join Bob");
		String out = type("chat Alice hi &cthere", "chat Bob hey &cyou");
		assertTrue(out.contains("[Bob] §7[§fAdmin§7] §aAlice§e>> §fhi §cthere\n[Bob]   part '§7[§fAdmin§7]' hover: The staff\n"), out);
		assertTrue(out.contains("[console] §7[§fAdmin§7] §aAlice§e>> §fhi §cthere\n"), out);
		assertTrue(out.contains("[Alice] §7[§fMember§7] §aBob§e>> §fhey &cyou\n"), out);
		assertFalse(out.contains("<Alice>"), out);
	}

	@Test
	void disableRevokesOnlinePlayersPermissions() {
		server.disable();
		assertFalse(alice.hasPermission("perms.admin"));
	}

	@Test
	void groupPermissionChangesReachOnlineMembersAtOnce() {
		// Node changes reach Alice without a rejoin. Losing perms.admin also leaves her /perms
		// unanswered.
		type("perms group Admin add perms.chatcolor");
		assertTrue(alice.hasPermission("perms.chatcolor"));
		type("perms group Admin remove perms.admin");
		assertFalse(alice.hasPermission("perms.admin"));
		assertEquals("", type("cmd Alice perms"));
	}

	@Test
	void reloadRevokesANodeTakenOutOfConfig() throws Exception {
		YamlConfiguration config = file("config.yml");
		config.set("Groups.Admin.Permissions", List.of());
		config.save(new File(plugins.toFile(), "Perms/config.yml"));
		type("perms reload");
		assertFalse(alice.hasPermission("perms.admin"));
	}

	@Test
	void inheritanceLoopInConfigIsReportedAndEnds() throws Exception {
		YamlConfiguration config = file("config.yml");
		// Each group inherits the other. Reload and join still finish, Bob in Member gets
		// perms.admin through Admin, and asking for inherit completions reports the loop.
		config.set("Groups.Member.Inherits", List.of("Admin"));
		config.set("Groups.Admin.Inherits", List.of("Member"));
		config.save(new File(plugins.toFile(), "Perms/config.yml"));
		type("perms reload", "join Bob");
		assertTrue(server.getPlayer("Bob").hasPermission("perms.admin"));
		assertTrue(type("tab console perms inherit Admin ").contains("Inheritance loop detected"));
	}

	@Test
	void movingAPlayerSwapsTheGroupsPermissions() {
		// perms.kick is in both Admin and Mod, so it must survive the swap from the old group to
		// the new one. guest.chat reaches Alice only through Mod inheriting Guest.
		type("perms group Mod create", "perms group Mod add perms.moderator", "perms group Mod add perms.kick", "perms group Admin add perms.kick",
				"perms group Guest create", "perms group Guest add guest.chat", "perms inherit Mod Guest", "perms user Alice Mod");
		assertFalse(alice.hasPermission("perms.admin"));
		assertTrue(alice.hasPermission("perms.moderator") && alice.hasPermission("perms.kick") && alice.hasPermission("guest.chat"));
	}
}
