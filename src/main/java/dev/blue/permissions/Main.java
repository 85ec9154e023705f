/*
 * Starts and stops the plugin. On enable it writes the default config.yml, loads data.yml, builds
 * the helpers, wires the perms command and the player listener, then gives every online player
 * their group's permissions. On disable it takes those attachments off again. Other classes reach
 * the shared config, data file, Utils and PermManager through its getters.
 */
package dev.blue.permissions;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	private File dataFile;
	private YamlConfiguration dataConfig;

	private PermManager permManager;
	private Utils utils;

	@SuppressWarnings("deprecation")
	@Override
	public void onEnable() {
		saveDefaultConfig();
		// data.yml is loaded before it is saved, so when the load succeeds, the save writes back
		// what was just read.
		loadYamls();
		saveData();

		utils = new Utils(this);

		getCommand("perms").setExecutor(new Cmds(this));
		getCommand("perms").setTabCompleter(new Tabber(this));

		getServer().getPluginManager().registerEvents(new PlayerListener(this), this);

		permManager = new PermManager(this);

		// Players already online, as after a reload, get no join event, so they get their
		// attachments here. This needs permManager to exist first.
		for (Player each : Bukkit.getOnlinePlayers()) {
			permManager.initializePlayer(each.getUniqueId());
		}

		Bukkit.getConsoleSender().sendMessage("§aPerms has been successfully enabled!");
	}

	public void onDisable() {
		for (Player each : Bukkit.getOnlinePlayers()) {
			permManager.terminatePlayer(each.getUniqueId());
		}
	}

	private void loadYamls() {
		dataFile = new File(this.getDataFolder(), "data.yml");
		// With replace set to false, the bundled data.yml is copied only when no file exists yet.
		this.saveResource("data.yml", false);
		dataConfig = new YamlConfiguration();

		try {
			dataConfig.load(dataFile);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
			// Kept aside, as onEnable saves the empty data over data.yml next.
			dataFile.renameTo(new File(this.getDataFolder(), "data.yml.broken"));
		}
	}

	public Utils getUtils() {
		return utils;
	}

	public YamlConfiguration getData() {
		return dataConfig;
	}

	public void saveData() {
		try {
			dataConfig.save(dataFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public PermManager getPermManager() {
		return permManager;
	}

}
