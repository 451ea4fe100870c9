// Stand-in for the Bukkit server API.
package org.bukkit;

import org.bukkit.generator.ChunkGenerator;

public class WorldCreator {

    private final String name;
    private World.Environment environment = World.Environment.NORMAL;
    /**
     * The type and generateStructures settings are kept, but the Server here never passes them to
     * the World it builds.
     */
    private WorldType type = WorldType.NORMAL;
    private ChunkGenerator generator;
    private boolean generateStructures = true;

    public WorldCreator(String name) {
        this.name = name;
    }

    public WorldCreator environment(World.Environment environment) {
        this.environment = environment;
        return this;
    }

    public WorldCreator type(WorldType type) {
        this.type = type;
        return this;
    }

    public WorldCreator generator(ChunkGenerator generator) {
        this.generator = generator;
        return this;
    }

    public WorldCreator generateStructures(boolean generate) {
        this.generateStructures = generate;
        return this;
    }

    public String name() {
        return name;
    }

    public World.Environment environment() {
        return environment;
    }

    public ChunkGenerator generator() {
        return generator;
    }

    public World createWorld() {
        return Bukkit.createWorld(this);
    }
}
