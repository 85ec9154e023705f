package dev.blue.permissions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MainTest extends StandInServerTest {

	@Test
	void enablesWithItsFilesAndAnswersTheConsole() throws Exception {
		assertTrue(file("config.yml").getBoolean("Groups.Member.Default"));
		assertEquals(0, file("data.yml").getStringList("Pending").size());
		assertTrue(type("perms").contains("[console] §7Version: 1.0"));
	}
}
