// Spigot 1.16.5 API stand-in.
package org.bukkit.plugin;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Declares far fewer methods than Bukkit's Plugin interface.
 */
public interface Plugin {
    PluginDescriptionFile getDescription();
    FileConfiguration getConfig();
    void saveConfig();
    void reloadConfig();
    Server getServer();
}
