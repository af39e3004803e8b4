// Stand-in for the Bukkit API: the base of a plug-in, with its server and its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

/**
 * Only top-level keys are overlaid, so a section in plugins/NAME/config.yml replaces the whole
 * default section, whereas Bukkit falls back to the jar's defaults path by path.
 */
public abstract class JavaPlugin {
    private static final Map<Class<?>, JavaPlugin> PLUGINS = new HashMap<>();
    private Server server;
    private File configFile;
    private URL defaults;

    protected JavaPlugin() {
        PLUGINS.put(getClass(), this);
    }

    final void init(Server server, String name, URL defaults) {
        this.server = server;
        this.configFile = new File(new File("plugins", name), "config.yml");
        this.defaults = defaults;
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        // Gives null for a class never constructed, where Bukkit throws.
        return clazz.cast(PLUGINS.get(clazz));
    }

    public void onEnable() {
    }

    public Server getServer() {
        return server;
    }

    /** The jar's config.yml, overlaid by plugins/NAME/config.yml; read anew each time, so an edit counts at once. */
    public FileConfiguration getConfig() {
        Map<String, Object> values = new HashMap<>(read(defaults));
        if (configFile.exists()) {
            try {
                values.putAll(read(configFile.toURI().toURL()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return new FileConfiguration(values);
    }

    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            try (InputStream in = defaults.openStream()) {
                configFile.getParentFile().mkdirs();
                Files.copy(in, configFile.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    static Map<String, Object> read(URL url) {
        try (InputStream in = url.openStream()) {
            Map<String, Object> values = new Yaml().load(in);
            return values == null ? Map.of() : values;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
