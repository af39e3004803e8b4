// Stand-in for the Bukkit API: a player, with an offline-mode UUID from the name and 36 inventory slots.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;

public class Player {
    private final String name;
    private final boolean op;
    private final World world;
    private final Inventory inventory = new Inventory(36);

    public Player(String name, boolean op, World world) {
        this.name = name;
        this.op = op;
        this.world = world;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public World getWorld() {
        return world;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** No permission node is handed out, so, as Bukkit does by default, an op has all of them and no one else has any. */
    public boolean hasPermission(String permission) {
        return op;
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    /**
     * Empty, whereas Bukkit resends the inventory to the client.
     */
    public void updateInventory() {
    }
}
