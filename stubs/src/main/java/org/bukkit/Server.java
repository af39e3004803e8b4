// Stand-in for a Minecraft server: one world, the players who join, one plug-in loaded from the jar named on the command
// line, and a console that reads player actions, one a line, and fires the events that the action fires in a real server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;

public class Server {
    static final String USAGE = """
            Actions: join NAME [op] | give NAME MATERIAL AMOUNT | place NAME X Y Z MATERIAL
              | sign NAME X Y Z line0|line1|line2|line3 | click NAME X Y Z | break NAME X Y Z
              | put X Y Z MATERIAL AMOUNT | look X Y Z | inv NAME""";
    private final PluginManager pluginManager = new PluginManager();
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();

    public Server() {
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.load(new File(args[0]));
        System.out.println(USAGE);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line = console.readLine(); line != null; line = console.readLine()) {
            server.command(line);
        }
    }

    /** Loads and enables the plug-in in a jar or folder, as a server does at start. */
    public void load(File file) throws Exception {
        new JavaPluginLoader(this).loadPlugin(file).onEnable();
        System.out.println("Enabled " + file.getName());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Returns nothing and echoes to the console, whereas Bukkit's broadcastMessage returns how
     * many players received it.
     */
    public void broadcastMessage(String message) {
        System.out.println(message);
        players.values().forEach(player -> player.sendMessage(message));
    }

    /**
     * Only this one world is known, matched ignoring case; any other name, such as world_nether,
     * gives null, whereas a real server returns each loaded world.
     */
    public World getWorld(String name) {
        return world.getName().equalsIgnoreCase(name) ? world : null;
    }

    /** Runs one console action. */
    public void command(String line) {
        String[] a = line.trim().split("\\s+", 6);
        try {
            switch (a[0]) {
                case "join" -> {
                    Player player = players.computeIfAbsent(a[1], name -> new Player(name, a.length > 2 && a[2].equals("op"), world));
                    System.out.println(player.getName() + " joined the game");
                    pluginManager.callEvent(new PlayerJoinEvent(player));
                }
                case "give" -> player(a[1]).getInventory().addItem(new ItemStack(material(a[2]), Integer.parseInt(a[3])));
                case "place" -> {
                    Block block = block(a, 2);
                    block.setType(material(a[5]));
                    pluginManager.callEvent(new BlockPlaceEvent(block, player(a[1])));
                }
                case "sign" -> {
                    Block block = block(a, 2);
                    block.setType(Material.SIGN_POST);
                    pluginManager.callEvent(new BlockPlaceEvent(block, player(a[1])));
                    String[] lines = Arrays.copyOf((a.length > 5 ? a[5] : "").split("\\|", 4), 4);
                    Arrays.setAll(lines, i -> Objects.toString(lines[i], ""));
                    SignChangeEvent event = new SignChangeEvent(block, player(a[1]), lines);
                    pluginManager.callEvent(event);
                    // Unless a handler cancels, the typed lines overwrite what handlers wrote;
                    // this SignChangeEvent has no setLine, unlike Bukkit's, through which handlers
                    // change the lines the server writes.
                    for (int i = 0; i < 4 && !event.isCancelled(); i++) {
                        ((Sign) block.getState()).setLine(i, lines[i]);
                    }
                }
                case "click" -> pluginManager.callEvent(new PlayerInteractEvent(player(a[1]), Action.RIGHT_CLICK_BLOCK, block(a, 2)));
                case "break" -> {
                    Block block = block(a, 2);
                    // This BlockBreakEvent cannot be cancelled, unlike Bukkit's, so the block
                    // becomes air whatever the handlers do.
                    pluginManager.callEvent(new BlockBreakEvent(block, player(a[1])));
                    block.setType(Material.AIR);
                }
                case "put" -> ((Chest) block(a, 1).getState()).getBlockInventory()
                        .addItem(new ItemStack(material(a[4]), Integer.parseInt(a[5])));
                case "look" -> System.out.println(block(a, 1).getType() + " " + block(a, 1).getState());
                case "inv" -> System.out.println(player(a[1]).getInventory());
                default -> System.out.println(USAGE);
            }
        } catch (RuntimeException e) {
            System.out.println("Could not run '" + line + "': " + e + "\n" + USAGE);
        }
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " has joined");
        }
        return player;
    }

    private Block block(String[] a, int from) {
        return world.getBlockAt(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static Material material(String name) {
        Material material = Material.matchMaterial(name);
        if (material == null) {
            throw new IllegalArgumentException("no material " + name);
        }
        return material;
    }
}
