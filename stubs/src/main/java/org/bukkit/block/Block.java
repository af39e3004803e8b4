// Stand-in for the Bukkit API: one block of a world, with the state its type carries (a sign's lines, a chest's slots).
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;
    private Material type = Material.AIR;
    private BlockState state = new BlockState();

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        if (type != this.type) {
            this.type = type;
            state = type == Material.CHEST ? new Chest()
                    : type == Material.SIGN_POST || type == Material.WALL_SIGN ? new Sign() : new BlockState();
        }
    }

    /**
     * This is the live state, whereas Bukkit hands out a new snapshot on each call.
     */
    public BlockState getState() {
        return state;
    }
}
