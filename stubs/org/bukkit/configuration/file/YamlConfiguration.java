// Stand-in for the Bukkit server API, which cannot be had here: a configuration read from and written to a
// YAML file through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends ConfigurationSection {

	public void load(File file) throws IOException, InvalidConfigurationException {
		Object root;
		try {
			// Comments in the file are lost here and never written back by save in this stub,
			// unlike Bukkit, which by default keeps a file's comments across a load and a save.
			root = new Yaml().load(Files.readString(file.toPath(), StandardCharsets.UTF_8));
		} catch (YAMLException e) {
			throw new InvalidConfigurationException(file + " is not valid YAML", e);
		}
		if (root != null && !(root instanceof Map)) {
			throw new InvalidConfigurationException(file + " does not hold a map of keys", null);
		}
		values.clear();
		if (root != null) {
			read((Map<?, ?>) root, this);
		}
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.writeString(file.toPath(), new Yaml(options).dump(write(this)), StandardCharsets.UTF_8);
	}

	private static void read(Map<?, ?> map, ConfigurationSection section) {
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			if (entry.getValue() instanceof Map) {
				ConfigurationSection child = new ConfigurationSection();
				read((Map<?, ?>) entry.getValue(), child);
				section.set(String.valueOf(entry.getKey()), child);
			} else {
				section.set(String.valueOf(entry.getKey()), entry.getValue());
			}
		}
	}

	private static Map<String, Object> write(ConfigurationSection section) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (String key : section.getKeys(false)) {
			Object value = section.get(key);
			map.put(key, value instanceof ConfigurationSection ? write((ConfigurationSection) value) : value);
		}
		return map;
	}
}
