/*
 * Checks the plugin's start-up: the default config.yml with Member as the default group, an empty
 * Pending list in data.yml, and the console's answer to /perms. When data.yml is not valid YAML at
 * enable, its text is kept in data.yml.broken.
 */
package dev.blue.permissions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import standin.StandInServer;

class MainTest extends StandInServerTest {

	@Test
	void enablesWithItsFilesAndAnswersTheConsole() throws Exception {
		assertTrue(file("config.yml").getBoolean("Groups.Member.Default"));
		assertEquals(0, file("data.yml").getStringList("Pending").size());
		assertTrue(type("perms").contains("[console] §7Version: 1.0"));
	}

	@Test
	void malformedDataIsKeptAside() throws Exception {
		Path data = plugins.resolve("Perms/data.yml");
		Files.writeString(data, "Pending: [Bob/Admin");
		new StandInServer().enable(plugins.toFile());
		assertEquals("Pending: [Bob/Admin", Files.readString(plugins.resolve("Perms/data.yml.broken")));
	}
}
