// Spigot 1.16.5 API stand-in.
package org.bukkit;

public enum Sound { ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP }
