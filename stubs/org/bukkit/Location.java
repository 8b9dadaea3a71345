// Spigot 1.16.5 API stand-in.
package org.bukkit;

public class Location {
    private double x, y, z;

    /**
     * Takes no world, unlike Bukkit's constructor.
     */
    public Location(double x, double y, double z) { add(x, y, z); }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    public Location subtract(double x, double y, double z) { return add(-x, -y, -z); }
}
