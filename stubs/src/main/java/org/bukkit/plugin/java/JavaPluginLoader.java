// Stand-in for a Minecraft server's plug-in loader: reads plugin.yml from a jar (or folder) and creates its main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import org.bukkit.Server;

public class JavaPluginLoader {
    private final Server server;

    public JavaPluginLoader(Server server) {
        this.server = server;
    }

    public JavaPlugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        URL description = loader.findResource("plugin.yml");
        if (description == null) {
            // Bukkit signals a missing plugin.yml with InvalidPluginException, not
            // IllegalArgumentException.
            throw new IllegalArgumentException(file + " holds no plugin.yml");
        }
        Map<String, Object> yml = JavaPlugin.read(description);
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getConstructor().newInstance();
        plugin.init(server, (String) yml.get("name"), loader.findResource("config.yml"));
        return plugin;
    }
}
