// Stand-in for the Bukkit server API: a world keeps its blocks (air is not stored) and its entities. It generates
// no terrain of its own, so a world holds only the blocks that are set in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Phantom;
import org.bukkit.entity.Player;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.WorldInfo;
import org.bukkit.inventory.ItemStack;

public class World implements WorldInfo {

    public enum Environment { NORMAL, NETHER, THE_END }

    private final String name;
    private final Environment environment;
    private final ChunkGenerator generator;
    private final Map<Long, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<GameRule<?>, Object> gameRules = new HashMap<>();
    private Difficulty difficulty = Difficulty.NORMAL;
    private boolean allowMonsters = true;
    private boolean allowAnimals = true;
    private boolean keepSpawnInMemory = true;
    private boolean autoSave = true;
    private long time;

    public World(String name, Environment environment, ChunkGenerator generator) {
        this.name = name;
        this.environment = environment;
        this.generator = generator;
    }

    public String getName() {
        return name;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public int getMinHeight() {
        return environment == Environment.NORMAL ? -64 : 0;
    }

    public int getMaxHeight() {
        return environment == Environment.NORMAL ? 320 : 256;
    }

    /**
     * Always a fixed point at height 64, where Bukkit gives the world's stored spawn.
     */
    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64, 0.5);
    }

    private static long key(int x, int y, int z) {
        // Keeps only the low 26 bits of x and z and 12 of y, so positions that far apart share a
        // key.
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }

    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(key(x, y, z), Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) {
        if (type == Material.AIR) {
            blocks.remove(key(x, y, z));
        } else {
            blocks.put(key(x, y, z), type);
        }
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** The count of non-air blocks; not part of the server API. */
    public int getBlockCount() {
        return blocks.size();
    }

    /** A chunk is loaded while it holds a block. */
    public Chunk[] getLoadedChunks() {
        return blocks.keySet().stream()
            .map(k -> List.of((int) (k >> 38) >> 4, (int) (k << 26 >> 38) >> 4)).distinct()
            .map(c -> new Chunk(this, c.get(0), c.get(1))).toArray(Chunk[]::new);
    }

    /** The live list behind getEntities, for entities to join and leave; not part of the server API. */
    public List<Entity> entities() {
        return entities;
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public List<Player> getPlayers() {
        return entities.stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    public Entity spawnEntity(Location location, EntityType type) {
        switch (type) {
            case PHANTOM:
                return new Phantom(location);
            case PLAYER:
            case DROPPED_ITEM:
                throw new IllegalArgumentException("Cannot spawn " + type);
            default:
                return new Mob(type, location);
        }
    }

    public Item dropItem(Location location, ItemStack item) {
        return new Item(location, item.clone());
    }

    /**
     * Draws nothing, where Bukkit sends the particles to nearby players.
     */
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                              double offsetZ, double extra) {
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public void setSpawnFlags(boolean allowMonsters, boolean allowAnimals) {
        this.allowMonsters = allowMonsters;
        this.allowAnimals = allowAnimals;
    }

    public void setKeepSpawnInMemory(boolean keepLoaded) {
        this.keepSpawnInMemory = keepLoaded;
    }

    public void setAutoSave(boolean value) {
        this.autoSave = value;
    }

    public <T> boolean setGameRule(GameRule<T> rule, T value) {
        gameRules.put(rule, value);
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T> T getGameRuleValue(GameRule<T> rule) {
        // A rule never set gives null here, where Bukkit gives its current value, the default
        // until set.
        return (T) gameRules.get(rule);
    }

    /**
     * Time changes only through setTime here, while on a Bukkit server it also advances with
     * ticks.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
