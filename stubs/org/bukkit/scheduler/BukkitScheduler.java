// Spigot 1.16.5 API stand-in.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Only two of Bukkit's many scheduler methods are declared.
 */
public interface BukkitScheduler {
    int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
}
