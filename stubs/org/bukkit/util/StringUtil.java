// Stand-in for the Bukkit server API, which cannot be had here: completion helpers.
package org.bukkit.util;

import java.util.Collection;

public final class StringUtil {

	private StringUtil() {
	}

	/** Adds those of the originals that start with the token, ignoring case, and returns the collection. */
	public static <T extends Collection<? super String>> T copyPartialMatches(String token, Iterable<String> originals, T collection) {
		for (String each : originals) {
			if (each.regionMatches(true, 0, token, 0, token.length())) {
				collection.add(each);
			}
		}
		return collection;
	}
}
