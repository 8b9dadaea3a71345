// Spigot 1.16.5 API stand-in.
package org.bukkit;

public final class Bukkit {
    private static Server server;

    public static Server getServer() { return server; }
    /**
     * Replaces any earlier server, unlike Bukkit, which throws once one is set.
     */
    public static void setServer(Server server) { Bukkit.server = server; }
}
