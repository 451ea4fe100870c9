/*
 * Manages the single shared world that holds every player's dream area. createMilaDor loads the
 * world or creates it with MilaDorGenerator. generateDreamArea calls it when no world is held yet,
 * then places a ring of islands at an offset derived from the player's UUID and returns a spawn
 * point. cleanupDreamArea clears blocks around a centre one scheduled task later, and shutdown
 * moves the world's players to the first world's spawn.
 */
package com.milador.world;

import com.milador.MilaDor;

import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.entity.Player;

public class MilaDorManager {

    private final MilaDor plugin;
    /**
     * Stays null until createMilaDor finds or creates the world.
     */
    private World milaDor;
    /**
     * Unseeded and shared by all calls, so repeated areas for the same player differ in their
     * details.
     */
    private final Random random = new Random();

    public MilaDorManager(MilaDor plugin) {
        this.plugin = plugin;
    }

    public void createMilaDor() {
        String worldName = "milador";

        // An already loaded world is reused as is; the settings below are applied only when the
        // world is created here.
        milaDor = Bukkit.getWorld(worldName);

        if (milaDor == null) {
            plugin.getLogger().info("Creating dream world...");

            WorldCreator creator = new WorldCreator(worldName);
            creator.environment(World.Environment.THE_END);
            creator.type(WorldType.FLAT);
            creator.generator(new MilaDorGenerator());
            creator.generateStructures(false);

            // createWorld can return null, in which case the settings below are skipped and
            // milaDor stays null.
            milaDor = creator.createWorld();

            if (milaDor != null) {
                milaDor.setDifficulty(Difficulty.NORMAL);
                // Monsters are allowed and animals are not, but the mob-spawning rule below is
                // still turned off.
                milaDor.setSpawnFlags(true, false);
                milaDor.setKeepSpawnInMemory(false);
                milaDor.setAutoSave(false);
                milaDor.setGameRule(GameRule.DO_DAYLIGHT_CYCLE, false);
                milaDor.setGameRule(GameRule.DO_WEATHER_CYCLE, false);
                milaDor.setGameRule(GameRule.DO_MOB_SPAWNING, false);
                milaDor.setGameRule(GameRule.MOB_GRIEFING, false);
                milaDor.setGameRule(GameRule.KEEP_INVENTORY, true);
                milaDor.setTime(18000L); // Постоянная полночь

                plugin.getLogger().info("Dream world created successfully!");
            }
        } else {
            plugin.getLogger().info("Dream world loaded.");
        }
    }

    // Генерация уникальной зоны для игрока
    public Location generateDreamArea(Player player) {
        if (milaDor == null) {
            createMilaDor();
        }

        UUID playerId = player.getUniqueId();

        // Позиция зависит от UUID игрока
        int baseX = (playerId.hashCode() % 10000) * 100;
        int baseZ = ((playerId.hashCode() >> 16) % 10000) * 100;

        // A jitter of -100 to 99 is added on top, so the same UUID lands near, not exactly on, its
        // previous base.
        baseX += random.nextInt(200) - 100;
        baseZ += random.nextInt(200) - 100;

        // Any key missing from the config uses the default shown.
        int islandCount = plugin.getConfig().getInt("world.island-count", 8);
        int islandRadius = plugin.getConfig().getInt("world.island-radius", 12);
        int minHeight = plugin.getConfig().getInt("world.min-height", 40);
        int maxHeight = plugin.getConfig().getInt("world.max-height", 100);
        int spacing = plugin.getConfig().getInt("world.spacing", 30);

        Location spawnIsland = null;

        for (int i = 0; i < islandCount; i++) {
            // Islands are spaced evenly by angle; with 8 islands the step is 45 degrees and island
            // 0 lies along +X.
            double angle = (2 * Math.PI * i) / islandCount;
            // Each island sits spacing to spacing + 19 blocks from the base.
            int radius = spacing + random.nextInt(20);

            int x = baseX + (int) (Math.cos(angle) * radius);
            int z = baseZ + (int) (Math.sin(angle) * radius);
            // maxHeight must exceed minHeight or nextInt throws; with defaults y is 40 to 99.
            int y = minHeight + random.nextInt(maxHeight - minHeight);

            Location islandCenter = new Location(milaDor, x, y, z);

            // Размер острова с вариацией
            int thisRadius = islandRadius - 2 + random.nextInt(5);

            // thisRadius is islandRadius - 2 to islandRadius + 2, so 10 to 14 with the default of
            // 12.
            MilaDorGenerator.generateIsland(milaDor, islandCenter, thisRadius, random);

            // Первый остров — спавн
            if (i == 0) {
                // The spawn is 3 above island 0's centre, two blocks above its top layer.
                spawnIsland = islandCenter.clone().add(0, 3, 0);
            }
        }

        // Reached only when islandCount is 0 or less; the island is centred at y 58 and, since add
        // changes the location, the returned spawn is at y 62.
        if (spawnIsland == null) {
            spawnIsland = new Location(milaDor, baseX, 60, baseZ);
            MilaDorGenerator.generateIsland(milaDor, spawnIsland.clone().add(0, -2, 0), islandRadius, random);
            spawnIsland = spawnIsland.add(0, 2, 0);
        }

        return spawnIsland;
    }

    public void cleanupDreamArea(Location center, int radius) {
        if (milaDor == null) return;

        // The delay is 20 ticks; the cleared box spans 4 * radius + 1 blocks on X and Z and 41 on
        // Y, so radius 12 checks 98,441 blocks.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            int cleared = 0;
            for (int x = -radius * 2; x <= radius * 2; x++) {
                for (int y = -20; y <= 20; y++) {
                    for (int z = -radius * 2; z <= radius * 2; z++) {
                        Location loc = center.clone().add(x, y, z);
                        if (loc.getBlock().getType() != Material.AIR) {
                            loc.getBlock().setType(Material.AIR);
                            cleared++;
                        }
                    }
                }
            }
            // Logged at FINE, so it only shows if the logger's level lets FINE messages through.
            plugin.getLogger().fine("Cleaned up " + cleared + " blocks from dream area");
        }, 20L);
    }

    public World getMilaDor() {
        return milaDor;
    }

    public void shutdown() {
        // Players are moved, but the world is neither saved nor unloaded here.
        if (milaDor != null) {
            // Выгружаем всех игроков
            for (Player player : milaDor.getPlayers()) {
                player.teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
            }
            // Мир сохраняется для следующего запуска
            plugin.getLogger().info("Dream world preserved for next startup.");
        }
    }
}
