/*
 * Turns a successful bed entry into a trip to the dream world. The handler lets through only
 * accepted entries by players who have milador.dream, are not already dreaming, and are off
 * cooldown or hold the bypass. It then cancels the sleep and schedules enterDream one second
 * later. enterDream starts the session, builds and stores the spawn, teleports the player, applies
 * effects that last the dream, and spawns loot and nightmares around that spawn.
 */
package com.milador.listener;

import com.milador.MilaDor;
import com.milador.session.DreamSession;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class SleepListener implements Listener {

    private final MilaDor plugin;

    public SleepListener(MilaDor plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerSleep(PlayerBedEnterEvent event) {
        // Ignores bed entries that another listener has already cancelled.
        if (event.isCancelled()) {
            return;
        }

        // Check if bed enter was successful
        if (event.getBedEnterResult() != PlayerBedEnterEvent.BedEnterResult.OK) {
            return;
        }

        Player player = event.getPlayer();

        // Check permission
        if (!player.hasPermission("milador.dream")) {
            return;
        }

        // Check if already in dream
        if (plugin.getSessionManager().isInDream(player.getUniqueId())) {
            return;
        }

        // Check cooldown
        if (plugin.getSessionManager().isOnCooldown(player.getUniqueId())) {
            // The bypass permission lets a player on cooldown through to the dream.
            if (!player.hasPermission("milador.bypass.cooldown")) {
                String cooldownMsg = getMessage("on-cooldown")
                    .replace("%time%", plugin.getSessionManager().getRemainingCooldown(player.getUniqueId()));
                player.sendMessage(cooldownMsg);
                return;
            }
        }

        // Cancel the default sleep behavior
        event.setCancelled(true);

        // Schedule dream teleport after a 1 second delay
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> enterDream(player), 20L);
    }

    /**
     * A null session means the start failed, and the method stops before any area is generated or
     * any teleport happens.
     */
    private void enterDream(Player player) {
        // Start dream session
        DreamSession session = plugin.getSessionManager().startSession(player);
        if (session == null) {
            player.sendMessage(ChatColor.RED + "Failed to enter dream!");
            return;
        }

        // Generate dream area
        Location dreamSpawn = plugin.getMilaDorManager().generateDreamArea(player);
        // The spawn is stored on the session before the teleport.
        session.setDreamSpawnLocation(dreamSpawn);

        // Teleport to dream world
        player.teleport(dreamSpawn);

        // Apply dream effects (duration = dream time)
        int duration = session.getDurationSeconds();
        // Durations are in ticks, seconds×20, so a 120 s dream gives 2400 ticks; the two false
        // flags make the effect non-ambient with no particles.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, duration * 20, 0, false, false));
        // Amplifier 9 gives Jump Boost level X.
        player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, duration * 20, 9, false, false));
        player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, duration * 20, 0, false, false));

        // Send entering message
        String enterMsg = getMessage("entering-dream").replace("%time%", String.valueOf(duration));
        player.sendMessage(enterMsg);

        // Spawn loot for the player
        plugin.getLootManager().spawnLootForPlayer(player, dreamSpawn);

        // Spawn nightmares (hostile mobs)
        plugin.getNightmareManager().scheduleNightmares(player, dreamSpawn);

        plugin.getLogger().info(player.getName() + " entered the dream world");
    }

    /**
     * The prefix is read on every call so that reloads take effect; a missing message key yields
     * the prefix alone.
     */
    private String getMessage(String key) {
        String prefix = plugin.getConfig().getString("messages.prefix", "&5&l✦ &dMilaDor &8» &7");
        String message = plugin.getConfig().getString("messages." + key, "");
        return ChatColor.translateAlternateColorCodes('&', prefix + message);
    }
}
