/*
 * Flips, for whoever runs it, whether chat mentions of them trigger alerts. Without pm.toggle it
 * replies with the configured No_Permission_Message. Otherwise it adds or removes the sender's
 * name in the shared PlayerMention.nomention list, which the chat handler reads, and reports the
 * new state.
 */
package commands;

import me.dradetro.pm.PlayerMention;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class ToggleMentions implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String s, String[] args) {
        Plugin PM = PlayerMention.getInstance();
        if(!sender.hasPermission("pm.toggle")){
            sender.sendMessage(PlayerMention.prefix + ChatColor.translateAlternateColorCodes('&',PM.getConfig().getString("No_Permission_Message")));
            return false;
        }
        // Names are stored exactly as getName gives them, so the chat handler must check the same
        // exact string.
        if(PlayerMention.nomention.contains(sender.getName())){
            PlayerMention.nomention.remove(sender.getName());
            sender.sendMessage(PlayerMention.prefix + "§aSuccessfully §lEnabled §amentions for yourself.");
            return true;
        } else {
            PlayerMention.nomention.add(sender.getName());
            sender.sendMessage(PlayerMention.prefix + "§aSuccessfully §cDisabled §amentions for yourself.");
            return true;
        }
    }
}
