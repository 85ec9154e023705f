/*
 * Builds clickable, hoverable chat components for a permissions command interface and runs
 * case-insensitive lookups over string lists and sets. Group tooltips read each group's Default
 * flag and Prefix from the config returned by the Main instance given at construction.
 */
package dev.blue.permissions;

import java.util.List;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

public class Utils {
	
	private Main main;

	public Utils(Main main) {
		this.main = main;
	}
	
	public TextComponent getJsonGroup(String group) {
		TextComponent comp = new TextComponent(group);
		
		String def = "";
		// The boolean picks a green TRUE or red FALSE label for the tooltip.
		if(main.getConfig().getBoolean("Groups." + group + ".Default")) { def = "§aTRUE"; }
		else { def = "§cFALSE"; }
		// The prefix is stored with '&' color codes, which are translated to section-sign codes,
		// so "&c[Admin]" shows red.
		Text text = new Text("§6Default: " + def + "\n" + "§6Prefix: " + ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("Groups." + group + ".Prefix")) + 
											"\n§7§oClick for more details");
		HoverEvent hover = new HoverEvent(HoverEvent.Action.SHOW_TEXT, text);
		
		// A click runs the group command with the name exactly as passed, e.g. "/perms group
		// admin".
		ClickEvent click = new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/perms group " + group);
		comp.setHoverEvent(hover);
		comp.setClickEvent(click);
		return comp;
	}
	
	public TextComponent affixHover(String display, String tooltip) {
		TextComponent comp = new TextComponent(display);
		HoverEvent hover = new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(tooltip));
		comp.setHoverEvent(hover);
		return comp;
	}
	
	public TextComponent stringComps(TextComponent... components) {
		// The given components become extras of an empty base in argument order; with no arguments
		// the result is empty.
		TextComponent base = new TextComponent();
		for(TextComponent each : components) {
			base.addExtra(each);
		}
		return base;
	}
	
	public ClickEvent suggest(String command) {
		return new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, command);
	}
	
	public ClickEvent run(String command) {
		return new ClickEvent(ClickEvent.Action.RUN_COMMAND, command);
	}
	
	/**
	 * Returns on the first case-insensitive match; an empty list gives false.
	 */
	public boolean containsIgnoreCase(List<String> list, String string) {
		for(String each : list) {
			if(each.equalsIgnoreCase(string)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean containsIgnoreCase(Set<String> set, String string) {
		for(String each : set) {
			if(each.equalsIgnoreCase(string)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The entry that equals string, ignoring case, as the set holds it; string itself when none does.
	 */
	public String getIgnoreCase(Set<String> set, String string) {
		// If several entries differ only by case, the set's iteration order decides which is
		// returned.
		return set.stream().filter(string::equalsIgnoreCase).findFirst().orElse(string);
	}
}
