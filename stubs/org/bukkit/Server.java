// Spigot 1.16.5 API stand-in.
package org.bukkit;

import java.io.File;
import java.util.Collection;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Six methods only, of Bukkit's far larger Server interface.
 */
public interface Server {
    Collection<? extends Player> getOnlinePlayers();
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    ConsoleCommandSender getConsoleSender();
    File getUpdateFolderFile();
    PluginCommand getPluginCommand(String name);
}
