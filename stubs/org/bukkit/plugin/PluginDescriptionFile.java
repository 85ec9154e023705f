// Stand-in for the Bukkit server API, which cannot be had here: a plugin's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

	private final Map<String, Object> values;

	public PluginDescriptionFile(InputStream stream) {
		values = new Yaml().load(stream);
	}

	public String getName() {
		return String.valueOf(values.get("name"));
	}

	public String getVersion() {
		return String.valueOf(values.get("version"));
	}

	public String getMain() {
		return String.valueOf(values.get("main"));
	}

	/** The names of the commands that the plugin declares. */
	@SuppressWarnings("unchecked")
	public Set<String> getCommands() {
		Object commands = values.get("commands");
		return commands instanceof Map ? ((Map<String, Object>) commands).keySet() : Set.of();
	}
}
