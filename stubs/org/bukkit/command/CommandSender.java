// Stand-in for the Bukkit server API, which cannot be had here: whoever runs a command or is sent a message.
package org.bukkit.command;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

public interface CommandSender {

	void sendMessage(String message);

	boolean hasPermission(String name);

	default Spigot spigot() {
		return new Spigot(this);
	}

	/**
	 * Sends chat components as readable text: the whole text, then a line for each part that has a
	 * hover text or a click action. The plugin sends only text components.
	 */
	class Spigot {

		private final CommandSender sender;

		public Spigot(CommandSender sender) {
			this.sender = sender;
		}

		public void sendMessage(BaseComponent component) {
			StringBuilder out = new StringBuilder(component.toPlainText());
			describeParts(component, out);
			sender.sendMessage(out.toString());
		}

		private static void describeParts(BaseComponent part, StringBuilder out) {
			String hover = "";
			if (part.getHoverEvent() != null) {
				for (Content content : part.getHoverEvent().getContents()) {
					Object value = ((Text) content).getValue();
					hover += value instanceof BaseComponent[] ? BaseComponent.toPlainText((BaseComponent[]) value) : value;
				}
			}
			if (!hover.isBlank() || part.getClickEvent() != null) {
				out.append("\n  part '").append(((TextComponent) part).getText()).append("'");
				if (!hover.isBlank()) {
					out.append(" hover: ").append(hover.replace("\n", " | "));
				}
				if (part.getClickEvent() != null) {
					out.append(" click: ").append(part.getClickEvent().getAction()).append(' ').append(part.getClickEvent().getValue());
				}
			}
			if (part.getExtra() != null) {
				for (BaseComponent extra : part.getExtra()) {
					describeParts(extra, out);
				}
			}
		}
	}
}
