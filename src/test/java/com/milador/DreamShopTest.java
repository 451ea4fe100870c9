/*
 * Checks one purchase and one refused purchase in the shop through the stub server's click, and
 * that the console cannot open the shop.
 */
package com.milador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class DreamShopTest extends PluginTest {

    @Test
    void dreamFragmentsBuyAnOfferAndTooFewAreRefused() {
        Player alice = server.join("Alice", false);
        ItemStack fragments = new ItemStack(Material.AMETHYST_SHARD, 10);
        ItemMeta meta = fragments.getItemMeta();
        // This name must match the one DreamShop's isFragment compares against, so these 10 shards
        // count as fragments, while the 20 unnamed shards added next do not.
        meta.setDisplayName(ChatColor.LIGHT_PURPLE + "✦ Dream Fragment");
        fragments.setItemMeta(meta);
        Inventory inventory = alice.getInventory();
        inventory.addItem(fragments, new ItemStack(Material.AMETHYST_SHARD, 20));

        server.dispatchCommand(alice, "/dream shop");
        // Slot 12 is the ender-pearl offer at 5 fragments: the 10 fragments drop to 5, the unnamed
        // 20 stay untouched, and the 4 pearls land in the first empty slot, 2.
        server.click(alice, 12);
        assertEquals(5, inventory.getItem(0).getAmount());
        assertEquals(20, inventory.getItem(1).getAmount());
        assertEquals(Material.ENDER_PEARL, inventory.getItem(2).getType());
        assertEquals(4, inventory.getItem(2).getAmount());
        // The shop stays open after a purchase, with the offer still in place.
        assertNotNull(alice.getOpenInventory().getTopInventory().getItem(12));

        // Slot 14 holds the diamond at 12 fragments; with only 5 left the purchase is refused and
        // the inventory is unchanged.
        server.click(alice, 14);
        assertTrue(last(alice.getMessages()).contains("You need 12 Dream Fragments, but have 5."));
        assertEquals(5, inventory.getItem(0).getAmount());
        assertNull(inventory.getItem(3));

        server.dispatchCommand(server.getConsoleSender(), "dream shop");
        assertTrue(last(server.getConsoleSender().getMessages()).endsWith("Only players can use the shop!"));
    }

    private static String last(List<String> messages) {
        return messages.get(messages.size() - 1);
    }
}
