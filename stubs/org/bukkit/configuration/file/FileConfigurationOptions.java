// Spigot 1.16.5 API stand-in.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
    private final FileConfiguration config;

    FileConfigurationOptions(FileConfiguration config) { this.config = config; }

    public FileConfigurationOptions copyDefaults(boolean value) {
        if (value) {
            // Copies defaults now, unlike Bukkit's stored flag.
            config.defaults.forEach(config.values::putIfAbsent);
        }
        return this;
    }
}
