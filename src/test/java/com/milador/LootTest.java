/*
 * Checks that dream loot glows and carries a name, and that a pickup is counted only in the
 * session of the dreamer who picks the item up.
 */
package com.milador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class LootTest extends PluginTest {

    @Test
    void aDreamerCountsTheLootItPicksUp() throws Exception {
        // Loot then lands 5 to 6 blocks from the spawn, on the spawn island.
        configure("spacing: 1");
        Player alice = server.join("Alice", false);
        Player bob = server.join("Bob", false);
        sleep(alice);
        List<Item> loot = alice.getWorld().getEntities().stream()
            .filter(entity -> entity instanceof Item).map(entity -> (Item) entity).toList();
        assertTrue(loot.size() >= 3);
        assertTrue(loot.stream().allMatch(item -> item.isGlowing() && item.getCustomName() != null));

        assertTrue(server.pickup(alice, loot.get(0)));
        assertTrue(server.pickup(alice, loot.get(1)));
        // Bob is awake, so his pickup succeeds but is counted nowhere: Alice's count stays at 2
        // and only her session is active.
        assertTrue(server.pickup(bob, loot.get(2)));
        assertEquals(2, plugin.getSessionManager().getSession(alice.getUniqueId()).getCollectedItemCount());
        assertEquals(1, plugin.getSessionManager().getActiveSessionCount());

        server.dispatchCommand(alice, "dream stats");
        // The stats command reports the same count.
        assertTrue(alice.getMessages().contains("  Items Collected: 2"));
    }
}
