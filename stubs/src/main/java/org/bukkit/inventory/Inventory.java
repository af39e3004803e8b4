// Stand-in for the Bukkit API: numbered slots of item stacks, as a chest or a player carries them.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.Objects;
import org.bukkit.Material;

public class Inventory {
    private final ItemStack[] slots;

    public Inventory(int size) {
        slots = new ItemStack[size];
    }

    public ItemStack getItem(int index) {
        return slots[index];
    }

    public boolean contains(Material material) {
        return containsAtLeast(new ItemStack(material, 1), 1);
    }

    /** Whether the stacks of the item's material hold at least amount in all. */
    public boolean containsAtLeast(ItemStack item, int amount) {
        // Compares by material only, whereas Bukkit also matches data and meta.
        int total = 0;
        for (ItemStack slot : slots) {
            if (slot != null && slot.getType() == item.getType()) {
                total += slot.getAmount();
            }
        }
        return total >= amount;
    }

    public int firstEmpty() {
        return Arrays.asList(slots).indexOf(null);
    }

    /** Fills stacks of the same material up to their stack size, then empty slots; what finds no room is lost. */
    public void addItem(ItemStack... items) {
        // Returns nothing, whereas Bukkit returns what did not fit.
        for (ItemStack item : items) {
            int left = item.getAmount();
            int max = item.getType().getMaxStackSize();
            for (ItemStack slot : slots) {
                if (slot != null && slot.getType() == item.getType() && left > 0) {
                    int moved = Math.min(left, max - slot.getAmount());
                    slot.setAmount(slot.getAmount() + moved);
                    left -= moved;
                }
            }
            for (int i = firstEmpty(); left > 0 && i != -1; i = firstEmpty()) {
                slots[i] = new ItemStack(item.getType(), Math.min(left, max));
                left -= slots[i].getAmount();
            }
        }
    }

    /** Takes each item's amount from the stacks of its material, as far as they hold it. */
    public void removeItem(ItemStack... items) {
        for (ItemStack item : items) {
            int left = item.getAmount();
            for (int i = 0; i < slots.length && left > 0; i++) {
                if (slots[i] != null && slots[i].getType() == item.getType()) {
                    int taken = Math.min(left, slots[i].getAmount());
                    slots[i].setAmount(slots[i].getAmount() - taken);
                    left -= taken;
                    if (slots[i].getAmount() == 0) {
                        slots[i] = null;
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        return Arrays.stream(slots).filter(Objects::nonNull).toList().toString();
    }
}
