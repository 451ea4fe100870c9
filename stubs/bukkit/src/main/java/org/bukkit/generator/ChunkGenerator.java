// Stand-in for the Bukkit server API: the hooks a world generator overrides. The stand-in's worlds generate no
// terrain, so it calls none of them.
package org.bukkit.generator;

import java.util.Random;

public abstract class ChunkGenerator {

    public interface ChunkData {
    }

    public void generateSurface(WorldInfo worldInfo, Random random, int x, int z, ChunkData chunkData) {
    }

    public void generateBedrock(WorldInfo worldInfo, Random random, int x, int z, ChunkData chunkData) {
    }

    public void generateCaves(WorldInfo worldInfo, Random random, int x, int z, ChunkData chunkData) {
    }

    public boolean shouldGenerateNoise() {
        return false;
    }

    public boolean shouldGenerateSurface() {
        return false;
    }

    public boolean shouldGenerateCaves() {
        return false;
    }

    public boolean shouldGenerateDecorations() {
        return false;
    }

    public boolean shouldGenerateMobs() {
        return false;
    }

    public boolean shouldGenerateStructures() {
        return false;
    }
}
