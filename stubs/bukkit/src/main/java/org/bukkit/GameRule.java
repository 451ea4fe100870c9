// Stand-in for the Bukkit server API.
package org.bukkit;

/**
 * Rules here carry no name or type, unlike Bukkit's.
 */
public final class GameRule<T> {

    public static final GameRule<Boolean> DO_DAYLIGHT_CYCLE = new GameRule<>();
    public static final GameRule<Boolean> DO_WEATHER_CYCLE = new GameRule<>();
    public static final GameRule<Boolean> DO_MOB_SPAWNING = new GameRule<>();
    public static final GameRule<Boolean> MOB_GRIEFING = new GameRule<>();
    public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>();

    private GameRule() {
    }
}
