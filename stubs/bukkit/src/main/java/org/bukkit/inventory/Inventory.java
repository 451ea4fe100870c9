// Stand-in for the Bukkit server API: a fixed number of slots; an empty slot holds null.
package org.bukkit.inventory;

import java.util.HashMap;

/**
 * An interface in Bukkit; here a class over an array of slots.
 */
public class Inventory {

    private final ItemStack[] contents;
    final String title;

    public Inventory(int size, String title) {
        this.contents = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return contents.length;
    }

    public ItemStack getItem(int index) {
        return contents[index];
    }

    public void setItem(int index, ItemStack item) {
        contents[index] = item;
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    /** Fills similar stacks first, then empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        // A null argument throws NullPointerException here, where Bukkit throws
        // IllegalArgumentException.
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (int slot = 0; slot < contents.length && left > 0; slot++) {
                if (items[i].isSimilar(contents[slot])) {
                    int moved = Math.max(0, Math.min(left, items[i].getMaxStackSize() - contents[slot].getAmount()));
                    contents[slot].setAmount(contents[slot].getAmount() + moved);
                    left -= moved;
                }
            }
            for (int slot = 0; slot < contents.length && left > 0; slot++) {
                if (contents[slot] == null) {
                    contents[slot] = items[i].clone();
                    contents[slot].setAmount(Math.min(left, items[i].getMaxStackSize()));
                    left -= contents[slot].getAmount();
                }
            }
            if (left > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }
}
