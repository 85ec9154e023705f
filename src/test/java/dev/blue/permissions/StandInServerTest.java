package dev.blue.permissions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Each test starts the stand-in server with the plugin in a new folder and types lines into it as a
 * person would, reading back what the players and the console were sent.
 */
abstract class StandInServerTest {

	@TempDir
	Path plugins;

	StandInServer server;
	private final PrintStream systemOut = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeEach
	void startServer() throws Exception {
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		server = new StandInServer();
		server.enable(plugins.toFile());
	}

	@AfterEach
	void restoreOut() {
		System.setOut(systemOut);
	}

	/** Types the lines into the server and returns what they printed. */
	String type(String... lines) {
		out.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	YamlConfiguration file(String name) throws Exception {
		YamlConfiguration yaml = new YamlConfiguration();
		yaml.load(new File(plugins.toFile(), "Perms/" + name));
		return yaml;
	}
}
