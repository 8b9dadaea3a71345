/*
 * Sets one existing config option from a command and saves the file, for pm.admin holders only.
 * The first argument names the option, and the remaining ones, joined with single spaces, form the
 * value.
 */
package commands;

import java.util.Arrays;

import me.dradetro.pm.PlayerMention;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class ConfigCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String s, String[] args) {
        Plugin PM = PlayerMention.getInstance();
        if(!sender.hasPermission("pm.admin")){
            sender.sendMessage(PlayerMention.prefix + ChatColor.translateAlternateColorCodes('&',PM.getConfig().getString("No_Permission_Message")));
            return false;
        }
        // Fewer than two arguments return false, which makes the server reply with the command's
        // usage.
        if(args.length < 2){
            return false;
        }
        Object old = PM.getConfig().get(args[0]);
        if(old == null){
            sender.sendMessage(PlayerMention.prefix + "§cThere is no option called " + args[0] + ".");
            return true;
        }
        String value = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        // The old value's type picks the parse. An Integer option given "abc" throws
        // NumberFormatException before anything is set, and a Boolean one becomes false for
        // anything but "true" in any case.
        PM.getConfig().set(args[0], old instanceof Integer ? Integer.valueOf(value) : old instanceof Boolean ? Boolean.valueOf(value) : value);
        PM.saveConfig();
        sender.sendMessage(PlayerMention.prefix + "§aSuccessfully set " + args[0] + " to " + value);
        return true;
    }
}
