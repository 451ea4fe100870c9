// Stand-in for the Bukkit server API: every mob here starts from the same base attack damage and speed.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;

public class Mob extends LivingEntity {

    private LivingEntity target;

    public Mob(EntityType type, Location location) {
        super(type, location);
        attributes.put(Attribute.GENERIC_ATTACK_DAMAGE, new AttributeInstance(2.0));
        attributes.put(Attribute.GENERIC_MOVEMENT_SPEED, new AttributeInstance(0.25));
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }
}
