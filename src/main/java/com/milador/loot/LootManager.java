/*
 * Scatters glowing, named item drops around a dream spawn and tracks them per player, so they can
 * be removed when that player's dream ends or the plugin shuts down. spawnLootForPlayer picks a
 * count, then for each drop a random point, a standing spot near it and an item from the fragment,
 * rare or common pool. cleanupLoot removes one player's tracked items and shutdown removes
 * everyone's, each skipping entities that are no longer valid. A new spawn for the same player
 * replaces that player's earlier list in the map.
 */
package com.milador.loot;

import com.milador.MilaDor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LootManager {

    /** The display name of a Dream Fragment, by which the Dream Shop knows one. */
    public static final String FRAGMENT_NAME = ChatColor.LIGHT_PURPLE + "✦ Dream Fragment";

    private final MilaDor plugin;
    private final Random random;
    /**
     * Item entities spawned for each player, keyed by UUID; an entry is dropped on cleanup.
     */
    private final Map<UUID, List<Item>> spawnedLoot;

    public LootManager(MilaDor plugin) {
        this.plugin = plugin;
        this.random = new Random();
        this.spawnedLoot = new HashMap<>();
    }

    public void spawnLootForPlayer(Player player, Location center) {
        int minCount = plugin.getConfig().getInt("loot.min-count", 5);
        int maxCount = plugin.getConfig().getInt("loot.max-count", 10);
        // The range is inclusive: the defaults 5 and 10 give nextInt(6), so 5 to 10 drops.
        int count = minCount + random.nextInt(maxCount - minCount + 1);

        List<Item> items = new ArrayList<>();
        int spacing = plugin.getConfig().getInt("world.spacing", 30);

        for (int i = 0; i < count; i++) {
            // Random position around center
            double angle = random.nextDouble() * 2 * Math.PI;
            // Keeps drops at least 5 blocks from the spawn; the default spacing of 30 gives 5 to
            // 35 blocks.
            double distance = 5 + random.nextDouble() * spacing;
            int x = center.getBlockX() + (int)(Math.cos(angle) * distance);
            int z = center.getBlockZ() + (int)(Math.sin(angle) * distance);
            // The height offset runs from -5 to +14 around the spawn.
            int y = center.getBlockY() + random.nextInt(20) - 5; // Random height variation

            Location spawnLoc = findSafeSpawn(center.getWorld(), x, y, z);
            // Points with no standing spot are skipped, so fewer than count items can appear.
            if (spawnLoc == null) continue;

            ItemStack lootItem = generateLootItem();
            if (lootItem != null) {
                Item entity = spawnLoc.getWorld().dropItem(spawnLoc, lootItem);
                entity.setGlowing(true);
                entity.setPickupDelay(0);
                entity.setCustomName(ChatColor.GOLD + "✦ " + getItemName(lootItem));
                entity.setCustomNameVisible(true);
                entity.setGravity(true);
                // Glowing, instantly pickable and invulnerable, so the drop is easy to see and is
                // not destroyed by damage.
                entity.setInvulnerable(true);

                items.add(entity);

                // Add some particle effect
                spawnLoc.getWorld().spawnParticle(Particle.END_ROD, spawnLoc, 10, 0.5, 0.5, 0.5, 0.02);
            }
        }

        spawnedLoot.put(player.getUniqueId(), items);
        plugin.getLogger().info("Spawned " + items.size() + " loot items for " + player.getName());
    }

    /**
     * Searches alternately above and below the point: offset 0 checks y twice, then y+1 and y-1,
     * and so on up to ±29. The first air block over a solid, non-air block wins and is centred at
     * x+0.5 and z+0.5. Heights outside 1 to 250 are skipped, and null means nothing was found.
     */
    private Location findSafeSpawn(World world, int x, int y, int z) {
        // Search for valid location
        for (int offsetY = 0; offsetY < 30; offsetY++) {
            for (int checkY : new int[]{y + offsetY, y - offsetY}) {
                if (checkY < 1 || checkY > 250) continue;

                Location loc = new Location(world, x + 0.5, checkY, z + 0.5);
                Location below = loc.clone().add(0, -1, 0);

                // Need solid ground and air above
                if (loc.getBlock().getType() == Material.AIR &&
                    below.getBlock().getType() != Material.AIR &&
                    below.getBlock().getType().isSolid()) {
                    return loc;
                }
            }
        }
        return null;
    }

    private ItemStack generateLootItem() {
        double rareChance = plugin.getConfig().getDouble("loot.rare-chance", 0.15);

        // Check for Dream Fragment drop first (separate chance)
        if (plugin.getConfig().getBoolean("loot.dream-fragments.enabled", true) && random.nextDouble() < 0.3) {
            return createDreamFragment();
        }

        if (random.nextDouble() < rareChance) {
            return createRareItem();
        }
        return createCommonItem();
    }

    private ItemStack createDreamFragment() {
        int min = plugin.getConfig().getInt("loot.dream-fragments.min-amount", 1);
        int max = plugin.getConfig().getInt("loot.dream-fragments.max-amount", 5);
        // The defaults 1 and 5 give an inclusive 1 to 5 shards.
        int amount = min + random.nextInt(max - min + 1);

        ItemStack fragment = new ItemStack(Material.AMETHYST_SHARD, amount);
        ItemMeta meta = fragment.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(FRAGMENT_NAME);
            meta.setLore(Arrays.asList(
                ChatColor.GRAY + "A crystallized piece of a dream.",
                ChatColor.DARK_PURPLE + "Collected from the Dream World"
            ));
            // The enchantment gives the shard a glint; true lets it be added regardless of level
            // restrictions.
            meta.addEnchant(Enchantment.LUCK, 1, true);
            fragment.setItemMeta(meta);
        }
        return fragment;
    }

    private ItemStack createRareItem() {
        List<String> rareItems = plugin.getConfig().getStringList("loot.rare");
        // A missing or empty config list falls back to the built-in defaults.
        if (rareItems.isEmpty()) {
            rareItems = Arrays.asList("DIAMOND", "NETHERITE_SCRAP", "ENCHANTED_GOLDEN_APPLE");
        }

        String itemName = rareItems.get(random.nextInt(rareItems.size()));
        try {
            Material material = Material.valueOf(itemName);
            ItemStack item = new ItemStack(material, 1);

            // Add dream lore for display
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                meta.setLore(Collections.singletonList(ChatColor.DARK_PURPLE + "Found in a dream"));
                item.setItemMeta(meta);
            }
            return item;
        } catch (Exception e) {
            return new ItemStack(Material.DIAMOND);
        }
    }

    private ItemStack createCommonItem() {
        List<String> commonItems = plugin.getConfig().getStringList("loot.common");
        if (commonItems.isEmpty()) {
            commonItems = Arrays.asList("GOLD_INGOT", "IRON_INGOT", "EMERALD", "LAPIS_LAZULI");
        }

        String itemName = commonItems.get(random.nextInt(commonItems.size()));
        try {
            Material material = Material.valueOf(itemName);
            int amount = 1 + random.nextInt(3); // 1-3 items
            return new ItemStack(material, amount);
        } catch (Exception e) {
            // An unknown common material name yields one gold ingot.
            return new ItemStack(Material.GOLD_INGOT);
        }
    }

    /**
     * A fragment shows "✦ Dream Fragment" with its colour removed; items without a display name
     * use their formatted material name.
     */
    private String getItemName(ItemStack item) {
        if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
            return ChatColor.stripColor(item.getItemMeta().getDisplayName());
        }
        return formatMaterialName(item.getType());
    }

    /**
     * Title-cases the enum name, so NETHERITE_SCRAP becomes "Netherite Scrap".
     */
    private String formatMaterialName(Material material) {
        String name = material.name().toLowerCase().replace("_", " ");
        String[] words = name.split(" ");
        StringBuilder result = new StringBuilder();
        for (String word : words) {
            if (word.length() > 0) {
                result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(" ");
            }
        }
        return result.toString().trim();
    }

    public void cleanupLoot(UUID playerId) {
        // Removing the entry first means a second call for the same player finds nothing and does
        // nothing.
        List<Item> items = spawnedLoot.remove(playerId);
        if (items != null) {
            for (Item item : items) {
                // Entities that have been picked up or have despawned are no longer valid and are
                // skipped.
                if (item.isValid()) {
                    item.remove();
                }
            }
        }
    }

    public void shutdown() {
        for (List<Item> items : spawnedLoot.values()) {
            for (Item item : items) {
                if (item.isValid()) {
                    item.remove();
                }
            }
        }
        // Cleared once every tracked item has been handled, leaving the map empty.
        spawnedLoot.clear();
    }
}
