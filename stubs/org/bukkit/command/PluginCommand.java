// Spigot 1.16.5 API stand-in.
package org.bukkit.command;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String usage) { super(usage); }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    /**
     * Null until set, unlike Bukkit, where it defaults to the owning plugin.
     */
    public CommandExecutor getExecutor() { return executor; }
}
