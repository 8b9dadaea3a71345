/*
 * Lets a pm.admin holder run the update check on demand and answers through the callback. A newer
 * version with a direct jar is downloaded at once; otherwise, or when the download fails, the
 * sender gets the updater's fail reason. A check whose request fails calls neither callback, so
 * the sender then hears nothing.
 */
package commands;

import me.dradetro.pm.PlayerMention;
import me.dradetro.pm.updater.UpdateCallback;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class PMUpdate implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String s, String[] args) {
        PlayerMention PM = PlayerMention.getInstance();
        if(!sender.hasPermission("pm.admin")){
            sender.sendMessage(PlayerMention.prefix + ChatColor.translateAlternateColorCodes('&',PM.getConfig().getString("No_Permission_Message")));
            return false;
        }
        PM.updater.checkForUpdate(new UpdateCallback() {
            @Override
            public void updateAvailable(String newVersion, String downloadUrl, boolean hasDirectDownload) {
                // The && skips the download when there is no direct jar, and the fail reason is
                // then the one the check itself set.
                if(hasDirectDownload && PM.updater.downloadUpdate()){
                    sender.sendMessage(PlayerMention.prefix + "§aSuccessfully downloaded v" + newVersion + ", restart the server to apply it.");
                } else {
                    sender.sendMessage(PlayerMention.prefix + "§cUpdate failed, reason is " + PM.updater.getFailReason());
                }
            }
            @Override
            public void upToDate() {
                sender.sendMessage(PlayerMention.prefix + "§aYou're running the latest version");
            }
        });
        return true;
    }
}
