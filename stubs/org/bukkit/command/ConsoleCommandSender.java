// Spigot 1.16.5 API stand-in.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {}
