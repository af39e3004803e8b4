// Stand-in for the Bukkit API: the static door to the running server.
package org.bukkit;

public final class Bukkit {
    /**
     * Each new Server overwrites this, whereas Bukkit's setServer refuses a second server.
     */
    static Server server;

    public static World getWorld(String name) {
        return server.getWorld(name);
    }
}
