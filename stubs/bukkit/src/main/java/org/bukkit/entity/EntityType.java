// Stand-in for the Bukkit server API.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, DROPPED_ITEM, PHANTOM, VEX, ENDERMAN, ZOMBIE, SKELETON, SPIDER;

    public boolean isAlive() {
        return this != DROPPED_ITEM;
    }
}
