/*
 * Re-reads the plugin's config from its file for senders with pm.admin. Others get the configured
 * denial text and a false return, after which the server also shows the usage line.
 */
package commands;

import me.dradetro.pm.PlayerMention;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class PMReload implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String s, String[] args) {
        Plugin PM = PlayerMention.getInstance();
        if(!sender.hasPermission("pm.admin")){
            sender.sendMessage(PlayerMention.prefix + ChatColor.translateAlternateColorCodes('&',PM.getConfig().getString("No_Permission_Message")));
            return false;
        }
        PM.reloadConfig();
        sender.sendMessage(PlayerMention.prefix + "§aSuccessfully reloaded the config.");
        return true;
    }
}
