// Stand-in for the Bukkit server API: the materials the plug-in names, and whether a block of them is solid.
package org.bukkit;

/**
 * Far fewer constants than Bukkit's Material, and solidity is a fixed flag given to each constant.
 */
public enum Material {
    AIR(false), END_STONE(true), END_STONE_BRICKS(true), PURPUR_BLOCK(true), PRISMARINE(true),
    DARK_PRISMARINE(true), SEA_LANTERN(true), AMETHYST_BLOCK(true), CALCITE(true), AMETHYST_CLUSTER(false),
    DEEPSLATE(true), DEEPSLATE_TILES(true), CRYING_OBSIDIAN(true), QUARTZ_BLOCK(true), QUARTZ_BRICKS(true),
    GLOWSTONE(true), BLACKSTONE(true), POLISHED_BLACKSTONE(true), GILDED_BLACKSTONE(true), SCULK(true),
    SCULK_CATALYST(true), SOUL_LANTERN(false), END_ROD(false), SHROOMLIGHT(true), LANTERN(false),
    OCHRE_FROGLIGHT(true), VERDANT_FROGLIGHT(true), PEARLESCENT_FROGLIGHT(true),
    AMETHYST_SHARD(false), DIAMOND(false), NETHERITE_SCRAP(false), ENCHANTED_GOLDEN_APPLE(false),
    GOLDEN_APPLE(false), GOLD_INGOT(false), IRON_INGOT(false), EMERALD(false), LAPIS_LAZULI(false),
    ENDER_PEARL(false), EXPERIENCE_BOTTLE(false), PHANTOM_MEMBRANE(false), ELYTRA(false);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }
}
