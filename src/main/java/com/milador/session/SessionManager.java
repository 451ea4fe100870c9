package com.milador.session;

import com.milador.MilaDor;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Manages active dream sessions for all players.
 * Handles session creation, tracking, cooldowns, and cleanup.
 */
public class SessionManager {

    private final MilaDor plugin;
    private final Map<UUID, DreamSession> activeSessions;
    private final Map<UUID, BossBar> bossBars;
    private final Map<UUID, Long> cooldowns;
    private BukkitTask timerTask;

    public SessionManager(MilaDor plugin) {
        this.plugin = plugin;
        // ConcurrentHashMap iterators are weakly consistent, so endSession can remove entries
        // while the timer and shutdown loop over this map without a
        // ConcurrentModificationException.
        this.activeSessions = new ConcurrentHashMap<>();
        this.bossBars = new HashMap<>();
        this.cooldowns = new ConcurrentHashMap<>();
        // The timer runs from construction until shutdown, whether or not any session exists.
        startTimerTask();
    }

    /**
     * Starts a new dream session for a player.
     * 
     * @param player The player entering the dream
     * @return The created session, or null if already in a dream
     */
    public DreamSession startSession(Player player) {
        // A second start for the same player returns null and leaves the running session
        // untouched.
        if (isInDream(player.getUniqueId())) {
            return null;
        }

        int duration = plugin.getConfig().getInt("dream.duration-seconds", 30);
        DreamSession session = new DreamSession(player, duration);

        activeSessions.put(player.getUniqueId(), session);

        // Create boss bar if enabled
        if (plugin.getConfig().getBoolean("dream.show-timer", true)) {
            BossBar bar = Bukkit.createBossBar(
                ChatColor.LIGHT_PURPLE + "\u2726 Dream Time: " + duration + "s",
                BarColor.PURPLE,
                BarStyle.SOLID
            );
            bar.addPlayer(player);
            // The bar starts full and drains as the session progresses.
            bar.setProgress(1.0);
            bossBars.put(player.getUniqueId(), bar);
        }

        // Play entry sound
        String soundName = plugin.getConfig().getString("dream.sounds.enter", "BLOCK_PORTAL_TRIGGER");
        // An unknown sound name in the config is ignored silently.
        try {
            Sound sound = Sound.valueOf(soundName);
            player.playSound(player.getLocation(), sound, 1.0f, 1.0f);
        } catch (Exception ignored) {}

        return session;
    }

    /**
     * Ends a dream session for a player.
     * 
     * @param playerId The player's UUID
     * @param natural True if ended by time expiry, false otherwise
     */
    public void endSession(UUID playerId, boolean natural) {
        // Removing first makes repeated calls for the same player a no-op.
        DreamSession session = activeSessions.remove(playerId);
        if (session == null) return;

        session.setActive(false);
        session.setWokenUp(true);

        // Remove boss bar
        BossBar bar = bossBars.remove(playerId);
        if (bar != null) {
            bar.removeAll();
        }

        // Cleanup mobs around the dream spawn
        if (session.getDreamSpawnLocation() != null) {
            // Clears all non-player living entities within 100 blocks of the dream spawn.
            plugin.getNightmareManager().cleanupAllMobsInArea(session.getDreamSpawnLocation(), 100);
        }

        // Set cooldown
        int cooldownMinutes = plugin.getConfig().getInt("dream.cooldown-minutes", 5);
        // Stored as an absolute end time, and set however the session ended. 5 minutes gives now +
        // 300,000 ms.
        cooldowns.put(playerId, System.currentTimeMillis() + cooldownMinutes * 60 * 1000L);

        Player player = Bukkit.getPlayer(playerId);
        // Offline players get no teleport, sound or message, but their cooldown is still recorded.
        if (player != null && player.isOnline()) {
            // Teleport to original location
            player.teleport(session.getOriginalLocation());

            // Play exit sound
            String soundName = plugin.getConfig().getString("dream.sounds.exit", "ENTITY_PLAYER_LEVELUP");
            try {
                Sound sound = Sound.valueOf(soundName);
                player.playSound(player.getLocation(), sound, 1.0f, 1.0f);
            } catch (Exception ignored) {}

            // Send message with item count
            String message = getMessage("exiting-dream")
                .replace("%items%", String.valueOf(session.getCollectedItemCount()));
            player.sendMessage(message);
        }

        plugin.getLogger().info(session.getPlayerName() + " woke up with " + 
            session.getCollectedItemCount() + " items");
    }

    /**
     * Checks if a player is currently in a dream.
     */
    public boolean isInDream(UUID playerId) {
        return activeSessions.containsKey(playerId);
    }

    /**
     * Gets a player's active dream session.
     */
    public DreamSession getSession(UUID playerId) {
        return activeSessions.get(playerId);
    }

    /**
     * Checks if a player is on cooldown.
     */
    public boolean isOnCooldown(UUID playerId) {
        Long cooldownEnd = cooldowns.get(playerId);
        if (cooldownEnd == null) return false;
        // Entries whose end time has passed simply count as not on cooldown.
        return System.currentTimeMillis() < cooldownEnd;
    }

    /**
     * Gets the remaining cooldown time in a readable format.
     */
    public String getRemainingCooldown(UUID playerId) {
        Long cooldownEnd = cooldowns.get(playerId);
        if (cooldownEnd == null) return "0s";

        long remaining = cooldownEnd - System.currentTimeMillis();
        if (remaining <= 0) return "0s";

        // Example: 125,400 ms remaining gives 2m 5s.
        long minutes = remaining / 60000;
        long seconds = (remaining % 60000) / 1000;

        if (minutes > 0) {
            return minutes + "m " + seconds + "s";
        }
        return seconds + "s";
    }

    /**
     * Starts the periodic timer task for updating boss bars and checking expiry.
     */
    private void startTimerTask() {
        // First run after 20 ticks, then every 20 ticks.
        timerTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            for (Map.Entry<UUID, DreamSession> entry : activeSessions.entrySet()) {
                UUID playerId = entry.getKey();
                DreamSession session = entry.getValue();
                Player player = Bukkit.getPlayer(playerId);

                // Check if player is still online
                if (player == null || !player.isOnline()) {
                    // A session whose player is offline is ended on the next tick.
                    endSession(playerId, false);
                    continue;
                }

                // Update boss bar
                BossBar bar = bossBars.get(playerId);
                if (bar != null) {
                    int remaining = session.getRemainingSeconds();
                    bar.setTitle(ChatColor.LIGHT_PURPLE + "\u2726 Dream Time: " + remaining + "s");
                    // getProgress is capped at 1.0, so the value stays within the 0..1 range a
                    // boss bar accepts.
                    bar.setProgress(1.0 - session.getProgress());

                    // Change color when low
                    if (remaining <= 10) {
                        bar.setColor(BarColor.RED);
                    } else if (remaining <= 20) {
                        bar.setColor(BarColor.YELLOW);
                    }
                }

                // Send warning once, when 10 seconds or fewer remain of a dream at least that long
                if (!session.hasBeenWarned() && session.getDurationSeconds() >= 10
                        && session.getRemainingSeconds() <= 10) {
                    session.setWarned(true);
                    String warning = getMessage("time-warning").replace("%time%", "10");
                    player.sendMessage(warning);

                    String soundName = plugin.getConfig().getString("dream.sounds.warning", "BLOCK_NOTE_BLOCK_BELL");
                    try {
                        Sound sound = Sound.valueOf(soundName);
                        player.playSound(player.getLocation(), sound, 1.0f, 1.5f);
                    } catch (Exception ignored) {}
                }

                // Check if session expired
                if (session.isExpired()) {
                    // The bar is updated before the expiry check, so the final tick still shows
                    // the remaining time.
                    endSession(playerId, true);
                }
            }
        }, 20L, 20L); // Run every second
    }

    /**
     * Gets a formatted message from config with prefix.
     */
    private String getMessage(String key) {
        // The prefix is placed before the message, and both are colour-translated together.
        String prefix = plugin.getConfig().getString("messages.prefix", "&5&l\u2726 &dDreamWorld &8\u00bb &7");
        String message = plugin.getConfig().getString("messages." + key, "");
        return ChatColor.translateAlternateColorCodes('&', prefix + message);
    }

    /**
     * Gets the count of active dream sessions.
     */
    public int getActiveSessionCount() {
        return activeSessions.size();
    }

    /**
     * Shuts down the session manager, ending all active sessions.
     */
    public void shutdown() {
        if (timerTask != null) {
            timerTask.cancel();
        }

        // endSession removes entries during this loop, which the concurrent key set allows.
        for (UUID playerId : activeSessions.keySet()) {
            endSession(playerId, false);
        }

        // Hides any bars still held after the sessions are ended.
        for (BossBar bar : bossBars.values()) {
            bar.removeAll();
        }
        bossBars.clear();
    }
}
