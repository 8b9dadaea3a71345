// Spigot 1.16.5 API stand-in.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.*;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    String getDisplayName();
    Player getPlayer();
    Location getLocation();
    void playSound(Location location, Sound sound, float volume, float pitch);
    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);
    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
    Spigot spigot();

    class Spigot {
        /**
         * Always throws in this stub, unlike Spigot, which sends the components.
         */
        public void sendMessage(ChatMessageType position, BaseComponent... components) { throw new UnsupportedOperationException(); }
    }
}
