// Stand-in for the Bukkit server API: a dropped item stack.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/**
 * An interface in Bukkit; a class here.
 */
public class Item extends Entity {

    private final ItemStack itemStack;
    private int pickupDelay = 10;

    public Item(Location location, ItemStack itemStack) {
        super(EntityType.DROPPED_ITEM, location);
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() {
        return itemStack.clone();
    }

    public void setPickupDelay(int delay) {
        this.pickupDelay = delay;
    }
}
