// Spigot 1.16.5 API stand-in.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
