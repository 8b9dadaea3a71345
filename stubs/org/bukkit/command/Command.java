// Spigot 1.16.5 API stand-in.
package org.bukkit.command;

public abstract class Command {
    private final String usage;

    /**
     * Takes the usage, where Bukkit's constructor takes the name.
     */
    protected Command(String usage) { this.usage = usage; }
    public String getUsage() { return usage; }
}
