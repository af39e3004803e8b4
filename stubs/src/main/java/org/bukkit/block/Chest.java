// Stand-in for the Bukkit API: a single chest and its 27 slots.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest extends BlockState {
    private final Inventory inventory = new Inventory(27);

    public Inventory getBlockInventory() {
        return inventory;
    }

    @Override
    public String toString() {
        return inventory.toString();
    }
}
