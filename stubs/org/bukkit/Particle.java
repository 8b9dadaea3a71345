// Spigot 1.16.5 API stand-in.
package org.bukkit;

public enum Particle { HEART, NOTE }
