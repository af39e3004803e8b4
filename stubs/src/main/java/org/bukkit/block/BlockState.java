// Stand-in for the Bukkit API: what a block holds beyond its type. Here it is the block's own, so update has nothing to copy.
package org.bukkit.block;

public class BlockState {
    public boolean update(boolean force) {
        return true;
    }

    @Override
    public String toString() {
        return "";
    }
}
