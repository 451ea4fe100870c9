// Stand-in for the Bukkit server API: particles are only drawn by a client, so none are kept.
package org.bukkit;

public enum Particle { END_ROD, CAMPFIRE_COSY_SMOKE, SOUL_FIRE_FLAME }
