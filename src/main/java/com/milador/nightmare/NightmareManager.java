package com.milador.nightmare;

import com.milador.MilaDor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Phantom;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;

/**
 * Manages nightmare mobs that spawn in the dream world to chase players.
 */
public class NightmareManager {
    
    /**
     * Owning plugin; supplies the config, scheduler and logger.
     */
    private final MilaDor plugin;
    private final Random random;
    
    // Track spawned nightmares per player: UUID -> List of nightmare entities
    private final Map<UUID, List<LivingEntity>> nightmareMobs;
    
    // Track nightmare spawn tasks: UUID -> Task
    private final Map<UUID, BukkitTask> spawnTasks;
    
    /**
     * Both maps are plain HashMaps, so all access is expected from the server main thread, where
     * the scheduler runs the spawn tasks.
     */
    public NightmareManager(MilaDor plugin) {
        this.plugin = plugin;
        this.random = new Random();
        this.nightmareMobs = new HashMap<>();
        this.spawnTasks = new HashMap<>();
    }
    
    /**
     * Schedules nightmare spawning after configured delay.
     */
    public void scheduleNightmares(Player player, Location center) {
        if (!plugin.getConfig().getBoolean("nightmares.enabled", true)) {
            return;
        }
        
        // Delay is read in seconds and multiplied by 20 ticks per second below, so the default 5
        // becomes 100 ticks.
        int delay = plugin.getConfig().getInt("nightmares.spawn-delay", 5);
        
        BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            spawnNightmares(player, center);
        }, delay * 20L);
        
        // Only one pending task is tracked per player; a later call replaces the stored entry.
        spawnTasks.put(player.getUniqueId(), task);
    }
    
    /**
     * Spawns nightmare mobs near the player.
     */
    private void spawnNightmares(Player player, Location center) {
        // The player may have logged off during the delay, and then nothing is spawned.
        if (!player.isOnline()) {
            return;
        }
        
        int minCount = plugin.getConfig().getInt("nightmares.min-count", 2);
        int maxCount = plugin.getConfig().getInt("nightmares.max-count", 4);
        // Count is uniform over min..max inclusive: defaults 2 and 4 give nextInt(3), so 2, 3 or
        // 4. max-count below min-count makes the bound non-positive, and nextInt throws
        // IllegalArgumentException.
        int count = minCount + random.nextInt(maxCount - minCount + 1);
        
        List<LivingEntity> mobs = new ArrayList<>();
        World world = center.getWorld();
        
        // Send warning message
        String warningMsg = ChatColor.translateAlternateColorCodes('&',
            plugin.getConfig().getString("messages.prefix", "") +
            plugin.getConfig().getString("messages.nightmare-spawn", "&c&lNightmares are coming..."));
        // The warning is sent before any mob appears, even if spawning later fails.
        player.sendMessage(warningMsg);
        
        // Play spawn sound
        player.playSound(player.getLocation(), Sound.ENTITY_WITHER_SPAWN, 0.5f, 0.5f);
        
        // Get configured mob types
        List<String> mobTypes = plugin.getConfig().getStringList("nightmares.types");
        if (mobTypes.isEmpty()) {
            // Fallback used when the config lists no types; the list is only read, so the
            // fixed-size list is enough.
            mobTypes = Arrays.asList("PHANTOM", "VEX", "ENDERMAN");
        }
        
        // Multipliers scale the mob's base attribute values; 1.0 leaves them unchanged.
        double damageMultiplier = plugin.getConfig().getDouble("nightmares.damage-multiplier", 1.5);
        double speedMultiplier = plugin.getConfig().getDouble("nightmares.speed-multiplier", 1.3);
        
        for (int i = 0; i < count; i++) {
            // Find random spawn location away from player
            double angle = random.nextDouble() * 2 * Math.PI;
            // Mobs land 10 to 25 blocks from the player in a random direction, never on top of
            // them.
            double distance = 10 + random.nextDouble() * 15;
            
            // The int cast truncates toward zero; angle 0 with distance 12.7 gives an x offset of
            // 12.
            int x = player.getLocation().getBlockX() + (int) (Math.cos(angle) * distance);
            int z = player.getLocation().getBlockZ() + (int) (Math.sin(angle) * distance);
            // nextInt(10) gives 0..9, so the spawn height is 2 below to 7 above the player's block
            // Y.
            int y = player.getLocation().getBlockY() + random.nextInt(10) - 2;
            
            // The +0.5 centres the mob in its block column.
            Location spawnLoc = new Location(world, x + 0.5, y, z + 0.5);
            
            // Select random mob type
            String mobTypeName = mobTypes.get(random.nextInt(mobTypes.size()));
            // The player's location is read again for each mob, but the spawn world is always the
            // world of center.
            EntityType entityType;
            try {
                // valueOf throws on any name that is not an EntityType constant; such entries, and
                // types that are not living mobs, fall back to PHANTOM.
                entityType = EntityType.valueOf(mobTypeName);
            } catch (Exception e) {
                entityType = EntityType.PHANTOM;
            }
            if (!entityType.isAlive()) {
                entityType = EntityType.PHANTOM;
            }
            
            // Spawn the mob
            LivingEntity mob = (LivingEntity) world.spawnEntity(spawnLoc, entityType);
            
            // Customize the mob
            mob.setCustomName(ChatColor.DARK_RED + "\u2620 Nightmare");
            mob.setCustomNameVisible(true);
            mob.setGlowing(true); // Add glow effect
            // Keeps the mob when no player is near, so it stays until cleanup removes it.
            mob.setRemoveWhenFarAway(false); // Prevent despawning
            
            // Apply stat modifications
            if (mob.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE) != null) {
                // Types without the attribute return null and are skipped. Example: base damage
                // 2.0 × 1.5 gives 3.0.
                double baseDamage = mob.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE).getBaseValue();
                mob.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE).setBaseValue(baseDamage * damageMultiplier);
            }
            
            if (mob.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED) != null) {
                double baseSpeed = mob.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue();
                // Example: base speed 0.25 × 1.3 gives 0.325.
                mob.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(baseSpeed * speedMultiplier);
            }
            
            // Apply effects - fire resistance so they don't burn
            mob.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 99999, 1, false, false));
            
            // Make mobs aggressive towards the player
            if (mob instanceof Mob) {
                ((Mob) mob).setTarget(player);
            }
            
            // Special handling for specific mob types
            if (mob instanceof Phantom phantom) {
                phantom.setSize(2 + random.nextInt(3)); // Size 2-4
            }
            
            // Mobs are collected here and stored for the player after the loop.
            mobs.add(mob);
            
            // Spawn particles at each mob location
            world.spawnParticle(Particle.CAMPFIRE_COSY_SMOKE, spawnLoc, 20, 0.5, 0.5, 0.5, 0.1);
            world.spawnParticle(Particle.SOUL_FIRE_FLAME, spawnLoc, 10, 0.3, 0.3, 0.3, 0.05);
        }
        
        // Store mobs
        nightmareMobs.put(player.getUniqueId(), mobs);
        
        // Reports the number actually spawned, which always equals count.
        plugin.getLogger().info("Spawned " + mobs.size() + " nightmares for " + player.getName());
    }
    
    /**
     * Removes all nightmares for a player with particle effects.
     */
    public void cleanupNightmares(UUID playerId) {
        // Cancel spawn task if still pending
        BukkitTask task = spawnTasks.remove(playerId);
        // Cancelling a task that has not run stops it from spawning mobs after this cleanup.
        if (task != null) {
            task.cancel();
        }
        
        // Remove all nightmare mobs with particles
        List<LivingEntity> mobs = nightmareMobs.remove(playerId);
        if (mobs != null) {
            for (LivingEntity mob : mobs) {
                // Mobs that are already dead or removed are skipped, with no particles.
                if (mob.isValid()) {
                    // Spawn disappear particles
                    mob.getWorld().spawnParticle(Particle.CAMPFIRE_COSY_SMOKE, 
                        mob.getLocation(), 30, 0.5, 0.5, 0.5, 0.1);
                    mob.remove();
                }
            }
        }
    }
    
    /**
     * Cleans up all entities in a dream area.
     */
    public void cleanupAllMobsInArea(Location center, int radius) {
        // Without a center or a loaded world there is nothing to scan.
        if (center == null || center.getWorld() == null) {
            return;
        }
        
        World world = center.getWorld();
        int removed = 0;
        
        // This removes every non-player living entity in range, not only mobs tracked as
        // nightmares.
        for (Entity entity : world.getEntities()) {
            // Don't remove players
            if (entity instanceof Player) {
                continue;
            }
            
            // Check if within radius
            if (entity instanceof LivingEntity) {
                // Distance is measured in blocks in 3D around center, and the boundary is
                // inclusive.
                if (entity.getLocation().distance(center) <= radius) {
                    entity.remove();
                    removed++;
                }
            }
        }
        
        // Logs only when something was removed, so empty sweeps stay silent.
        if (removed > 0) {
            plugin.getLogger().info("Cleaned up " + removed + " mobs from dream area");
        }
    }
    
    /**
     * Cleans up entities in the dream world.
     */
    public int cleanupAllMobsInWorld(World milaDor) {
        if (milaDor == null) {
            return 0;
        }
        
        int removed = 0;
        
        // Every non-player entity is removed, including non-living ones such as dropped items. The
        // return value is that count.
        for (Entity entity : milaDor.getEntities()) {
            if (entity instanceof Player) {
                continue;
            }
            
            entity.remove();
            removed++;
        }
        
        return removed;
    }
    
    /**
     * Checks if an entity is a nightmare.
     */
    public boolean isNightmare(Entity entity) {
        // Linear scan over every player's list; membership uses the entities' equals.
        for (List<LivingEntity> mobs : nightmareMobs.values()) {
            if (mobs.contains(entity)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Shuts down the nightmare manager.
     */
    public void shutdown() {
        // Cancel all spawn tasks
        for (BukkitTask task : spawnTasks.values()) {
            task.cancel();
        }
        // Clearing after cancelling drops the handles so a later cleanup finds nothing to cancel.
        spawnTasks.clear();
        
        // Remove all nightmare mobs
        for (List<LivingEntity> mobs : nightmareMobs.values()) {
            for (LivingEntity mob : mobs) {
                if (mob.isValid()) {
                    mob.remove();
                }
            }
        }
        // Lists are cleared even when some mobs were already invalid.
        nightmareMobs.clear();
    }
}
