// Stand-in for the Bukkit API: the materials AEconomy names and a few goods for shops, with their numeric ids.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR(0, 0), STONE(1, 64), DIRT(3, 64), COBBLESTONE(4, 64), CHEST(54, 64), SIGN_POST(63, 64), WALL_SIGN(68, 64),
    DIAMOND(264, 64), IRON_INGOT(265, 64), SIGN(323, 16), ENDER_PEARL(368, 16);

    private final int id;
    private final int maxStackSize;

    Material(int id, int maxStackSize) {
        this.id = id;
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) {
                return material;
            }
        }
        return null;
    }

    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }

    /**
     * Bukkit's version with SIGN_POST also takes a numeric id such as 264; here a number gives
     * null.
     */
    public static Material matchMaterial(String name) {
        return getMaterial(name.trim().toUpperCase(Locale.ROOT).replace(' ', '_'));
    }
}
