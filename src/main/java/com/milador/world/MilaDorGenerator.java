/*
 * Builds the void world: every generation pass is switched off and the chunk hooks write nothing,
 * so chunks stay empty air. Floating islands are added separately through the static
 * generateIsland, which places blocks directly into an already loaded world around a centre point.
 * Each island draws one random material triple from getRandomSurfaceBlocks and one to three light
 * blocks from getRandomGlowBlock, all from the caller's Random.
 */
package com.milador.world;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.WorldInfo;

public class MilaDorGenerator extends ChunkGenerator {

    /**
     * Together with the false flags below, these empty hooks leave every chunk without any blocks.
     */
    @Override
    public void generateSurface(WorldInfo worldInfo, Random random, int x, int z, ChunkData chunkData) {
        // Empty void world
    }

    @Override
    public void generateBedrock(WorldInfo worldInfo, Random random, int x, int z, ChunkData chunkData) {
        // No bedrock
    }

    @Override
    public void generateCaves(WorldInfo worldInfo, Random random, int x, int z, ChunkData chunkData) {
        // No caves
    }

    /**
     * Returning false skips the server's own terrain noise, so no ground exists except the islands
     * placed later.
     */
    @Override
    public boolean shouldGenerateNoise() {
        return false;
    }

    @Override
    public boolean shouldGenerateSurface() {
        return false;
    }

    @Override
    public boolean shouldGenerateCaves() {
        return false;
    }

    @Override
    public boolean shouldGenerateDecorations() {
        return false;
    }

    @Override
    public boolean shouldGenerateMobs() {
        return false;
    }

    @Override
    public boolean shouldGenerateStructures() {
        return false;
    }

    // Генерация случайных потусторонних островов
    public static void generateIsland(World world, Location center, int radius, Random random) {
        // radius must be positive, because random.nextInt(radius) in the glow step throws
        // otherwise; blocks already at these positions are overwritten.
        int centerX = center.getBlockX();
        int centerY = center.getBlockY();
        int centerZ = center.getBlockZ();

        // Выбираем случайный тип поверхности
        Material[] surfaceBlocks = getRandomSurfaceBlocks(random);
        // The triple is read in the fixed order main, top, accent that getRandomSurfaceBlocks
        // keeps for every option.
        Material mainBlock = surfaceBlocks[0];
        Material topBlock = surfaceBlocks[1];
        Material accentBlock = surfaceBlocks[2];

        // Основной остров (сплюснутый сверху)
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                double dist = Math.sqrt(x * x + z * z);
                // This limits columns to a disc; with radius 12 the corner column (12, 12) has
                // distance about 17 and is skipped.
                if (dist > radius) continue;

                // Высота уменьшается к краям
                double heightFactor = 1 - (dist / radius);
                // The depth goes from 8 at the centre (factor 1) down to 3 at the rim (factor 0),
                // giving a cone-shaped underside.
                int height = (int) (3 + heightFactor * 5);

                // Layer 1 is the walkable top and layer 0 the mixed layer under it; all lower
                // layers are main block.
                for (int y = -height; y <= 1; y++) {
                    // Сферическая форма
                    double distWithY = Math.sqrt(x * x + y * y + z * z);
                    // The limit is jittered per block; for radius 12 it lies between 9.6 and 11.6,
                    // which roughens the edge and keeps the island smaller than radius.
                    if (distWithY > radius * 0.8 + random.nextDouble() * 2) continue;

                    Location blockLoc = new Location(world, centerX + x, centerY + y, centerZ + z);

                    if (y == 1) {
                        blockLoc.getBlock().setType(topBlock);
                    } else if (y == 0) {
                        // About 30% of the layer-0 blocks become the accent block.
                        blockLoc.getBlock().setType(random.nextDouble() < 0.3 ? accentBlock : mainBlock);
                    } else {
                        blockLoc.getBlock().setType(mainBlock);
                    }
                }
            }
        }

        // Случайные светящиеся элементы над поверхностью
        int glowCount = 1 + random.nextInt(3);
        // glowCount is 1 to 3.
        for (int i = 0; i < glowCount; i++) {
            // The offset is nextInt(radius) - radius / 2; for radius 12 it is -6 to 5, so lights
            // stay near the middle.
            int gx = centerX + random.nextInt(radius) - radius / 2;
            int gz = centerZ + random.nextInt(radius) - radius / 2;
            Location glowLoc = new Location(world, gx, centerY + 2, gz);
            // Lights sit one block above the top layer (y + 1) and are only placed in air, so a
            // repeated position is not overwritten.
            if (glowLoc.getBlock().getType() == Material.AIR) {
                glowLoc.getBlock().setType(getRandomGlowBlock(random));
            }
        }

        // Центральный кристалл с вероятностью 50%
        if (random.nextDouble() < 0.5) {
            // The rod is placed two blocks above where the light blocks go.
            Location crystalLoc = new Location(world, centerX, centerY + 4, centerZ);
            crystalLoc.getBlock().setType(Material.END_ROD);
        }
    }

    /**
     * Each of the seven triples is equally likely and lists main, top and accent blocks in that
     * order.
     */
    private static Material[] getRandomSurfaceBlocks(Random random) {
        Material[][] options = {
            {Material.END_STONE, Material.END_STONE_BRICKS, Material.PURPUR_BLOCK},
            {Material.PRISMARINE, Material.DARK_PRISMARINE, Material.SEA_LANTERN},
            {Material.AMETHYST_BLOCK, Material.CALCITE, Material.AMETHYST_CLUSTER},
            {Material.DEEPSLATE, Material.DEEPSLATE_TILES, Material.CRYING_OBSIDIAN},
            {Material.QUARTZ_BLOCK, Material.QUARTZ_BRICKS, Material.GLOWSTONE},
            {Material.BLACKSTONE, Material.POLISHED_BLACKSTONE, Material.GILDED_BLACKSTONE},
            {Material.SCULK, Material.SCULK_CATALYST, Material.SOUL_LANTERN}
        };
        return options[random.nextInt(options.length)];
    }

    /**
     * Each of the nine light blocks is equally likely; one is drawn for each placed light.
     */
    private static Material getRandomGlowBlock(Random random) {
        Material[] glowBlocks = {
            Material.GLOWSTONE, Material.SEA_LANTERN, Material.SHROOMLIGHT,
            Material.END_ROD, Material.SOUL_LANTERN, Material.LANTERN,
            Material.OCHRE_FROGLIGHT, Material.VERDANT_FROGLIGHT, Material.PEARLESCENT_FROGLIGHT
        };
        return glowBlocks[random.nextInt(glowBlocks.length)];
    }
}
