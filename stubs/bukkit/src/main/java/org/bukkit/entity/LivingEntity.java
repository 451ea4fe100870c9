// Stand-in for the Bukkit server API: potion effects are kept with the tick they run out at.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {

    protected final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private final Map<PotionEffectType, Long> effectEnds = new EnumMap<>(PotionEffectType.class);
    private boolean removeWhenFarAway = true;

    public LivingEntity(EntityType type, Location location) {
        super(type, location);
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        // This always replaces an effect of the same type, where the server keeps the stronger
        // amplifier or the longer duration.
        effects.put(effect.getType(), effect);
        effectEnds.put(effect.getType(), Bukkit.getScheduler().getCurrentTick() + effect.getDuration());
        return true;
    }

    /** The effects still running, each with the ticks it has left. */
    public List<PotionEffect> getActivePotionEffects() {
        long now = Bukkit.getScheduler().getCurrentTick();
        List<PotionEffect> active = new ArrayList<>();
        effects.forEach((type, effect) -> {
            if (effectEnds.get(type) > now) {
                active.add(new PotionEffect(type, (int) (effectEnds.get(type) - now), effect.getAmplifier(),
                    effect.isAmbient(), effect.hasParticles()));
            }
        });
        return active;
    }

    public void setRemoveWhenFarAway(boolean remove) {
        this.removeWhenFarAway = remove;
    }
}
