// Stand-in for the Bukkit server, which cannot be had here: it loads the plugin that plugin.yml names, gives it
// the folder plugins/<name> under the working directory, and lets a person type as the console and as players.
// Everything sent to a player or the console is printed as [who] message.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.StringUtil;

public class StandInServer implements Server {

	private static final String USAGE = "join <name> | quit <name> | chat <name> <message> | cmd <name> <command line>"
			+ " | tab <name|console> <command line> | stop | anything else is a console command";

	private final Map<UUID, Player> online = new LinkedHashMap<>();
	private final Map<UUID, String> namesSeen = new HashMap<>();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final PluginManager pluginManager = new PluginManager();
	private JavaPlugin plugin;

	public static void main(String[] args) throws IOException, ReflectiveOperationException {
		StandInServer server = new StandInServer();
		server.enable(new File("plugins"));
		print("server", "Type: " + USAGE);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			server.handle(line);
		}
		server.disable();
	}

	public static void print(String who, String message) {
		System.out.println("[" + who + "] " + message.replace("\n", "\n[" + who + "] "));
	}

	/** Reads plugin.yml from the classpath, creates the main class that it names and enables it. */
	public void enable(File pluginsFolder) throws IOException, ReflectiveOperationException {
		Bukkit.setServer(this);
		PluginDescriptionFile description;
		try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, description.getName()), description);
		plugin.onEnable();
	}

	public void disable() {
		plugin.onDisable();
	}

	/** One typed line, as USAGE lists. */
	public void handle(String line) {
		String[] words = line.trim().split("\\s+", 3);
		try {
			if (!words[0].matches("join|quit|chat|cmd|tab")) {
				if (!words[0].isEmpty()) {
					runCommand(console, line.trim());
				}
			} else if (words.length < (words[0].matches("join|quit") ? 2 : 3)) {
				print("server", "Usage: " + USAGE);
			} else if (words[0].equals("join")) {
				join(words[1]);
			} else {
				CommandSender sender = words[0].equals("tab") && words[1].equals("console") ? console : getPlayer(words[1]);
				if (sender == null) {
					print("server", words[1] + " is not online");
				} else if (words[0].equals("quit")) {
					quit((Player) sender);
				} else if (words[0].equals("chat")) {
					chat((Player) sender, words[2]);
				} else if (words[0].equals("cmd")) {
					runCommand(sender, words[2]);
				} else {
					tab(sender, line.replaceFirst("^\\s*tab\\s+\\S+\\s", ""));
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/** The UUID comes from the name as on a server in offline mode, so it is the same on every run. */
	private void join(String name) {
		UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		if (online.containsKey(uuid)) {
			print("server", name + " is already online");
			return;
		}
		Player player = new Player(name, uuid);
		online.put(uuid, player);
		namesSeen.put(uuid, name);
		pluginManager.callEvent(new PlayerJoinEvent(player));
	}

	private void quit(Player player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		online.remove(player.getUniqueId());
		player.setOnline(false);
	}

	private void chat(Player player, String message) {
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			// The original message is broadcast, so changes a listener makes to the event's
			// message are not shown, unlike Bukkit, where the event's message and format decide
			// what players see.
			broadcastMessage("<" + player.getName() + "> " + message);
		}
	}

	private void runCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.replaceFirst("^/", "").split("\\s+");
		PluginCommand command = plugin.getCommand(words[0]);
		if (command == null || command.getExecutor() == null) {
			sender.sendMessage("Unknown command.");
			return;
		}
		try {
			// The boolean that onCommand returns is ignored here, whereas Bukkit sends the
			// command's usage text to the sender when it returns false.
			command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			e.printStackTrace();
		}
	}

	/** Prints what the completer offers for the last word; where it offers null, the matching online names. */
	private void tab(CommandSender sender, String commandLine) {
		String[] words = commandLine.replaceFirst("^/", "").split(" ", -1);
		PluginCommand command = plugin.getCommand(words[0]);
		if (command == null || words.length < 2) {
			print("tab", "(nothing)");
			return;
		}
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		// Only a completer set on the command is asked; Bukkit also asks the executor when it
		// implements TabCompleter, which here gives null and so falls through to online names.
		List<String> offers = command.getTabCompleter() == null ? null : command.getTabCompleter().onTabComplete(sender, command, words[0], args);
		if (offers == null) {
			List<String> names = new ArrayList<>();
			for (Player each : online.values()) {
				names.add(each.getName());
			}
			offers = StringUtil.copyPartialMatches(args[args.length - 1], names, new ArrayList<>());
		}
		print("tab", offers.isEmpty() ? "(nothing)" : String.join(" ", offers));
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		// A modifiable snapshot copy, unlike Bukkit, which returns an unmodifiable view of the
		// online players.
		return new ArrayList<>(online.values());
	}

	@Override
	public Player getPlayer(UUID uuid) {
		return online.get(uuid);
	}

	@Override
	public Player getPlayer(String name) {
		// Only an exact name, ignoring case, is found here; Bukkit's getPlayer(String) also falls
		// back to the closest name that starts with the given text.
		for (Player each : online.values()) {
			if (each.getName().equalsIgnoreCase(name)) {
				return each;
			}
		}
		return null;
	}

	@Override
	public OfflinePlayer getOfflinePlayer(UUID uuid) {
		return online.containsKey(uuid) ? online.get(uuid) : () -> namesSeen.get(uuid);
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	@Override
	public void broadcastMessage(String message) {
		for (Player each : online.values()) {
			each.sendMessage(message);
		}
		console.sendMessage(message);
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}
}
