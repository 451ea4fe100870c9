// Stand-in for the Bukkit server API.
package org.bukkit.generator;

public interface WorldInfo {
}
