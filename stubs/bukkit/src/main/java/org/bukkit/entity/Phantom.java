// Stand-in for the Bukkit server API.
package org.bukkit.entity;

import org.bukkit.Location;

public class Phantom extends Mob {

    private int size;

    public Phantom(Location location) {
        super(EntityType.PHANTOM, location);
    }

    public void setSize(int size) {
        this.size = size;
    }
}
