// Stand-in for the Bukkit server API: an entity stands in the entity list of the world it is in until it is removed.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

    protected UUID uniqueId = UUID.randomUUID();
    private final EntityType type;
    private Location location;
    private String customName;
    private boolean customNameVisible;
    private boolean glowing;
    private boolean gravity = true;
    private boolean invulnerable;
    private boolean removed;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
        location.getWorld().entities().add(this);
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Always succeeds, even for a removed entity, which it puts back in its world's list while
     * isValid stays false; Bukkit refuses a removed entity.
     */
    public boolean teleport(Location destination) {
        getWorld().entities().remove(this);
        location = destination.clone();
        getWorld().entities().add(this);
        return true;
    }

    public void remove() {
        removed = true;
        getWorld().entities().remove(this);
    }

    public boolean isValid() {
        return !removed;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String name) {
        this.customName = name;
    }

    public void setCustomNameVisible(boolean flag) {
        this.customNameVisible = flag;
    }

    public boolean isGlowing() {
        return glowing;
    }

    public void setGlowing(boolean flag) {
        this.glowing = flag;
    }

    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    public void setInvulnerable(boolean flag) {
        this.invulnerable = flag;
    }
}
