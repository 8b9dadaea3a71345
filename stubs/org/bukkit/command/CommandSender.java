// Spigot 1.16.5 API stand-in.
package org.bukkit.command;

/**
 * Unlike Bukkit's CommandSender, this declares only four methods.
 */
public interface CommandSender {
    void sendMessage(String message);
    String getName();
    boolean hasPermission(String name);
    boolean isOp();
}
