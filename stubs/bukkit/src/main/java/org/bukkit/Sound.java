// Stand-in for the Bukkit server API.
package org.bukkit;

public enum Sound { BLOCK_PORTAL_TRIGGER, ENTITY_PLAYER_LEVELUP, BLOCK_NOTE_BLOCK_BELL, ENTITY_WITHER_SPAWN }
