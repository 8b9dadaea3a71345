// Spigot 1.16.5 API stand-in.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    /**
     * Skips Bukkit's already-scheduled check.
     */
    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return task = Bukkit.getServer().getScheduler().runTaskTimer(plugin, this, delay, period);
    }

    public void cancel() { task.cancel(); }
}
