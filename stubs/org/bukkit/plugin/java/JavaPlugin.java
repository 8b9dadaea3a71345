// Spigot 1.16.5 API stand-in: reads plugin.yml and config.yml from the class path.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.bukkit.*;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.*;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
    private final Server server = Bukkit.getServer();
    private final PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
    private final File configFile = new File(server.getUpdateFolderFile().getParentFile(), description.getName() + "/config.yml");
    private FileConfiguration config;

    public PluginDescriptionFile getDescription() { return description; }
    public Server getServer() { return server; }
    /**
     * Uses the name as given, without Bukkit's lowercasing or its check that this plugin owns the
     * command.
     */
    public PluginCommand getCommand(String name) { return server.getPluginCommand(name); }
    public void onEnable() {}

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        Map<String, Object> values = new LinkedHashMap<>();
        try (InputStream in = Files.newInputStream(configFile.toPath())) {
            values.putAll(new Yaml().load(in));
        } catch (IOException e) {
            // no file yet
        }
        config = new FileConfiguration(values, new Yaml().load(getClass().getClassLoader().getResourceAsStream("config.yml")));
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            // Bukkit logs this failure instead of throwing.
            throw new UncheckedIOException(e);
        }
    }
}
