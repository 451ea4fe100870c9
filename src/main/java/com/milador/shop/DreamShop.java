/*
 * Shows a 27-slot chest of fixed offers and, when one is clicked, takes its price in named
 * amethyst shards from the player's inventory and hands over the goods. openShop places OFFERS
 * entry i in slot FIRST_SLOT + i, and onShopClick recognises the open shop by its title and maps
 * the raw slot back to the same index, so the list order and FIRST_SLOT tie the two methods
 * together. Fragments are counted in full before any are removed, so a purchase takes either the
 * whole price or nothing.
 */
package com.milador.shop;

import com.milador.MilaDor;
import com.milador.loot.LootManager;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Trades Dream Fragments, the named amethyst shards that LootManager drops, for items.
 */
public class DreamShop implements Listener {

    /**
     * onShopClick recognises the shop only by comparing the view title, colour codes included,
     * with this string.
     */
    private static final String TITLE = ChatColor.DARK_PURPLE + "✦ Dream Shop";
    // Offers fill the middle row, from this slot on.
    private static final int FIRST_SLOT = 11;

    /**
     * amount is how many items one purchase gives and price is how many fragments it costs; for
     * example, the third offer gives 16 experience bottles for 8 fragments.
     */
    private record Offer(Material material, int amount, int price) {}

    /**
     * The five offers fill slots 11 to 15, so reordering this list changes which slot sells what;
     * with FIRST_SLOT at 11, at most 16 entries fit in the 27 slots.
     */
    private static final List<Offer> OFFERS = List.of(
        new Offer(Material.PHANTOM_MEMBRANE, 4, 3),
        new Offer(Material.ENDER_PEARL, 4, 5),
        new Offer(Material.EXPERIENCE_BOTTLE, 16, 8),
        new Offer(Material.DIAMOND, 1, 12),
        new Offer(Material.ELYTRA, 1, 64)
    );

    private final String prefix;

    public DreamShop(MilaDor plugin) {
        // The prefix is read once here, so a later change to the config reaches this shop only
        // through a new instance.
        this.prefix = ChatColor.translateAlternateColorCodes('&',
            plugin.getConfig().getString("messages.prefix", "&5&l✦ &dMilaDor &8» &7")
        );
    }

    public void openShop(Player player) {
        // The holder is null because the shop is told apart by its title alone.
        Inventory shop = Bukkit.createInventory(null, 27, TITLE);
        for (int i = 0; i < OFFERS.size(); i++) {
            Offer offer = OFFERS.get(i);
            ItemStack item = new ItemStack(offer.material(), offer.amount());
            ItemMeta meta = item.getItemMeta();
            meta.setLore(List.of(ChatColor.GRAY + "Price: " + ChatColor.LIGHT_PURPLE + offer.price() + " Dream Fragments"));
            item.setItemMeta(meta);
            shop.setItem(FIRST_SLOT + i, item);
        }
        player.openInventory(shop);
    }

    /**
     * Every click in the shop is cancelled, so no item moves; a click on an offer buys it.
     */
    @EventHandler
    public void onShopClick(InventoryClickEvent event) {
        if (!event.getView().getTitle().equals(TITLE)) {
            return;
        }
        // The click is cancelled before the slot check, so clicks on empty shop slots and in the
        // player's own inventory below the shop move nothing either.
        event.setCancelled(true);

        // Raw slots 0 to 26 belong to the shop and 27 onwards to the player's inventory; raw slot
        // 12 gives index 1 (the ender pearls), while slot 30 gives 19 and is ignored.
        int index = event.getRawSlot() - FIRST_SLOT;
        if (index < 0 || index >= OFFERS.size()) {
            return;
        }
        Offer offer = OFFERS.get(index);
        Player player = (Player) event.getWhoClicked();
        Inventory inventory = player.getInventory();

        // Adds up every fragment stack, for example stacks of 3 and 4 give 7, which is enough for
        // the ender pearls at 5.
        int fragments = 0;
        for (ItemStack item : inventory.getContents()) {
            if (isFragment(item)) {
                fragments += item.getAmount();
            }
        }
        if (fragments < offer.price()) {
            player.sendMessage(prefix + ChatColor.RED + "You need " + offer.price() + " Dream Fragments, but have "
                + fragments + ".");
            return;
        }

        int toTake = offer.price();
        // Takes fragments from the lowest slot up until the price is paid; with stacks of 3 and 4
        // and a price of 5, the first stack is cleared and the second is cut to 2.
        for (int slot = 0; slot < inventory.getSize() && toTake > 0; slot++) {
            ItemStack item = inventory.getItem(slot);
            if (isFragment(item)) {
                int taken = Math.min(toTake, item.getAmount());
                toTake -= taken;
                if (taken == item.getAmount()) {
                    inventory.setItem(slot, null);
                } else {
                    item.setAmount(item.getAmount() - taken);
                    // The reduced stack is written back into the same slot.
                    inventory.setItem(slot, item);
                }
            }
        }
        // What does not fit in a full inventory is dropped at the player's feet.
        for (ItemStack left : inventory.addItem(new ItemStack(offer.material(), offer.amount())).values()) {
            // addItem returns the stacks it could not place, keyed by argument index.
            player.getWorld().dropItem(player.getLocation(), left);
        }
        player.sendMessage(prefix + ChatColor.GREEN + "Bought " + offer.amount() + " " + offer.material()
            + " for " + offer.price() + " Dream Fragments.");
    }

    /** Only an amethyst shard named as LootManager names a Dream Fragment pays; a plain one does not. */
    private boolean isFragment(ItemStack item) {
        return item != null && item.getType() == Material.AMETHYST_SHARD && item.hasItemMeta()
            && LootManager.FRAGMENT_NAME.equals(item.getItemMeta().getDisplayName());
    }
}
