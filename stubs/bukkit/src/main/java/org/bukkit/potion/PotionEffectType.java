// Stand-in for the Bukkit server API.
package org.bukkit.potion;

public enum PotionEffectType { SLOW_FALLING, JUMP, NIGHT_VISION, FIRE_RESISTANCE }
