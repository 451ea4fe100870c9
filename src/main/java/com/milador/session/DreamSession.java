/*
 * Holds one player's dream state: who they are, where to return them, and copies of the items they
 * collected. Remaining time, expiry and progress are recomputed from the wall-clock start time and
 * the fixed duration on every call. SessionManager sets warned once and, when the session ends,
 * clears active and sets wokenUp.
 */
package com.milador.session;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Represents an active dream session for a player.
 * Tracks timing, collected items, and state information.
 */
public class DreamSession {

    private final UUID playerId;
    private final String playerName;
    private final Location originalLocation;
    private final long startTime;
    private final int durationSeconds;
    private final List<ItemStack> collectedItems;
    private Location dreamSpawnLocation;
    private boolean active;
    private boolean wokenUp;
    private boolean warned;

    public DreamSession(Player player, int durationSeconds) {
        this.playerId = player.getUniqueId();
        this.playerName = player.getName();
        // Keeps a copy, so later changes to the returned Location object cannot move the return
        // point.
        this.originalLocation = player.getLocation().clone();
        this.startTime = System.currentTimeMillis();
        this.durationSeconds = durationSeconds;
        this.collectedItems = new ArrayList<>();
        this.active = true;
        this.wokenUp = false;
    }

    public UUID getPlayerId() {
        return playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public Location getOriginalLocation() {
        return originalLocation;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public long getElapsedMillis() {
        return System.currentTimeMillis() - startTime;
    }

    public int getRemainingSeconds() {
        long elapsed = getElapsedMillis();
        // Integer division truncates: with a 30 s duration and 12 500 ms elapsed this gives 30 -
        // 12 = 18, and max keeps it at 0 after expiry.
        int remaining = durationSeconds - (int) (elapsed / 1000);
        return Math.max(0, remaining);
    }

    public boolean isExpired() {
        // The 1000L literal makes the product long, so large durations cannot overflow int; a 30 s
        // dream expires at exactly 30 000 ms.
        return getElapsedMillis() >= durationSeconds * 1000L;
    }

    public List<ItemStack> getCollectedItems() {
        // Returns the live list, so callers' changes affect this session directly.
        return collectedItems;
    }

    public void addCollectedItem(ItemStack item) {
        // Stores a clone so later edits to the caller's stack leave the record unchanged; a null
        // item throws here.
        collectedItems.add(item.clone());
    }

    public int getCollectedItemCount() {
        return collectedItems.size();
    }

    public Location getDreamSpawnLocation() {
        return dreamSpawnLocation;
    }

    public void setDreamSpawnLocation(Location location) {
        this.dreamSpawnLocation = location;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean hasWokenUp() {
        return wokenUp;
    }

    public void setWokenUp(boolean wokenUp) {
        this.wokenUp = wokenUp;
    }

    public boolean hasBeenWarned() {
        return warned;
    }

    public void setWarned(boolean warned) {
        this.warned = warned;
    }

    /**
     * Gets the progress (0.0 to 1.0) of the dream.
     */
    public float getProgress() {
        // Example: 7 500 ms into a 30 s dream gives 0.25; after expiry the ratio is capped at 1.0.
        return Math.min(1.0f, (float) getElapsedMillis() / (durationSeconds * 1000L));
    }
}
