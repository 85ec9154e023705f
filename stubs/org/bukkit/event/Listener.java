// Stand-in for the Bukkit server API, which cannot be had here: a class whose @EventHandler methods handle events.
package org.bukkit.event;

public interface Listener {
}
