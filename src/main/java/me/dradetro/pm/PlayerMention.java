/*
 * Runs a Bukkit plugin that turns chat mentions into alerts. onEnable checks for updates, writes
 * the default config, adjusts settings on 1.8 servers, and registers this class as a listener
 * along with the commands. For each chat message, onChat finds the online players named in it and
 * highlights their names with the configured Prefix. It puts the sender on a timed cooldown and
 * sends each named player a sound, message, title, action bar and particle sphere. everyoneChat
 * does the same for @everyone across all online players, and onJoin tells operators and admins
 * about updates.
 */
package me.dradetro.pm;

import commands.ConfigCommand;
import commands.PMReload;
import commands.PMUpdate;
import commands.ToggleMentions;

import events.ServerCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

import me.dradetro.pm.updater.SpigetUpdate;
import me.dradetro.pm.updater.UpdateCallback;
import me.dradetro.pm.updater.VersionComparator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

import utils.ActionBarAPI;
import utils.BStats;
import utils.TitleAPI;

public class PlayerMention extends JavaPlugin implements Listener {

    BStats metrics = new BStats(this);
    /**
     * Checks the Spiget resource with this id; onEnable sets its version comparator before the
     * first check, and onJoin reuses the same object.
     */
    public SpigetUpdate updater = new SpigetUpdate(this, 8963);

    // Singleton stuff
    private static PlayerMention instance;

    /**
     * Bukkit builds the plugin through this constructor, so the static instance is set before
     * onEnable registers the commands that call getInstance.
     */
    public PlayerMention() {
        this.instance = this;
    }

    public static PlayerMention getInstance() {
        return PlayerMention.instance;
    }

    // NMS Version
    public static String nmsver;

    Player sender;

    // Variables
    int i;
    String message = getConfig().getString("Message");

    public static Plugin plugin;

    // Server
    Server server = getServer();
    ConsoleCommandSender console = server.getConsoleSender();
    ActionBarAPI bar = new ActionBarAPI();

    // Cooldown Stuff
    List<Player> cooldown = Collections.synchronizedList(new ArrayList<>());

    // ToggleMentions
    public static ArrayList<String> nomention = new ArrayList<>();

    /**
     * Uses section-sign colour codes, white brackets around a green name, and goes in front of
     * command replies.
     */
    public static String prefix = "§f[§aPlayerMention§f] ";

    /**
     * Rewrites the message through e.setMessage instead of sending its own copy. A sender without
     * pm.use leaves the message untouched.
     */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {


        {
            // Players without pm.use cannot mention anyone
            if(!e.getPlayer().hasPermission("pm.use")){
                return;
            }
        }

        // Sets the split string case to lowercase
        String msg = e.getMessage().toLowerCase();
        // Tokens keep their punctuation, so a name followed by a comma is not matched; only the
        // five forms tested below count.
        String[] split = msg.split(" ");

        // This text becomes the replaceAll replacement for each mentioned name, quoted so a $ or \
        // in the configured Prefix comes out as plain text.
        String replacement = Matcher.quoteReplacement(ChatColor.translateAlternateColorCodes('&',getConfig().getString("Prefix")));

        String newMessage = e.getMessage();
        // Read once, as each mention below puts the sender on cooldown
        boolean onCooldown = cooldown.contains(e.getPlayer());

        // A name counts as mentioned alone, with a leading @ or with a trailing . ! or ?
        for(Player on : Bukkit.getServer().getOnlinePlayers()){
            // Example: with Player1 online, "hi @player1!" splits into "hi" and "@player1!", which
            // matches none of the forms, while "hi player1!" matches the name plus "!".
            if (Arrays.asList(split).contains(on.getName().toLowerCase()) || Arrays.asList(split).contains(on.getName().toLowerCase() + ".") || Arrays.asList(split).contains("@" + on.getName().toLowerCase()) || Arrays.asList(split).contains(on.getName().toLowerCase() + "!") || Arrays.asList(split).contains(on.getName().toLowerCase() + "?")) {
                // Cooldown check
                if (onCooldown) {
                    // Returning here ends the whole handler: a sender on cooldown who names an
                    // online player triggers no alerts, and their message is left as typed.
                    return;
                }
                // ToggleMentions Check
                if(nomention.contains(on.getName())) {
                    // Players who ran the toggle command are skipped, compared by their exact-case
                    // name.
                    continue;
                }
                // A sender who names themself gets no alert and no highlight.
                if(e.getPlayer().getName() == on.getName()){
                    continue;
                }
                // Mention Handling, whole words only
                newMessage = newMessage.replaceAll("(?i)\\b" + on.getName() + "\\b", replacement.replaceAll("%player%",on.getName()).replaceAll("%nick%",on.getDisplayName()));
                // Cooldown
                if (!e.getPlayer().hasPermission("pm.bypass") && !e.getPlayer().hasPermission("pm.admin")) {
                    // Each mentioned player adds one more entry and schedules its own removal.
                    // Since List.remove drops one occurrence at a time, the sender stays listed
                    // until the last removal runs. The flag read before the loop lets every name
                    // in this same message still be handled.
                    cooldown.add(e.getPlayer());

                    // Cooldown is read as seconds and turned into ticks: a value of 3 gives 60
                    // ticks, about 3 seconds at 20 ticks per second.
                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
                        public void run() {
                            cooldown.remove(e.getPlayer());
                        }
                    }, getConfig().getInt("Cooldown") * 20);
                }

                // Receive
                if(on.hasPermission("pm.receive")){
                    // Sound.valueOf needs the exact enum constant name for the server version,
                    // which is why onEnable rewrites the default names on 1.8; an unknown name
                    // throws IllegalArgumentException.
                    on.playSound(on.getLocation(), Sound.valueOf(getConfig().getString("Sound")), 100, 1);
                    if (!getConfig().getString("Message").equalsIgnoreCase("disabled")) {
                        on.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Message").replaceAll("%player%", e.getPlayer().getName()).replaceAll("%nick%", e.getPlayer().getDisplayName())));
                    }
                    // New title send
                    if (!getConfig().getString("Title").equalsIgnoreCase("disabled")) {
                        // The title text gets its colour codes before the placeholders are filled,
                        // so & codes inside names stay plain there. The subtitle gets its colour
                        // codes after, so such codes take effect in it.
                        TitleAPI.sendFullTitle(on.getPlayer(), 0, 100, 20, ChatColor.translateAlternateColorCodes('&', getConfig().getString("Title")).replaceAll("%player%", e.getPlayer().getName()).replaceAll("%nick%", e.getPlayer().getDisplayName()), ChatColor.translateAlternateColorCodes('&', getConfig().getString("SubTitle").replaceAll("%player%", e.getPlayer().getName()).replaceAll("%nick%", e.getPlayer().getDisplayName())));
                    }

                    // Sending Action Bar Message
                    if (!getConfig().getString("ActionBar").equalsIgnoreCase("disabled")) {
                        bar.sendActionBar(on.getPlayer(), ChatColor.translateAlternateColorCodes('&', getConfig().getString("ActionBar").replaceAll("%player%", e.getPlayer().getName()).replaceAll("%nick%", e.getPlayer().getDisplayName())));
                    }

                    // Particle sphere around the mentioned player, drawn ring by ring each tick
                    if (!getConfig().getString("Particle").equalsIgnoreCase("disabled")) {
                        // The task starts at once and repeats every tick. Each run raises the
                        // polar angle phi by π/10 and draws one ring of about 121 points as theta
                        // steps by π/60. It cancels once phi passes 3π, after roughly 31 runs, so
                        // the rings sweep the sphere about one and a half times.
                        new BukkitRunnable() {
                            final Player p = on.getPlayer();
                            // Captured once when the task is made, so the sphere stays where the
                            // player stood even if they move.
                            Location loc = p.getLocation();
                            double phi = 0;
                            public void run() {
                                phi += Math.PI/10;

                                for( double theta = 0; theta <= 2*Math.PI; theta += Math.PI/60)
                                {
                                    // The radius is 1.5 blocks, and y is shifted up by 1.5, so the
                                    // points span from the feet (phi = π) to 3 blocks up (phi =
                                    // 0).
                                    double r = 1.5;
                                    double x = r*Math.cos(theta)*Math.sin(phi);
                                    double y = r*Math.cos(phi) + 1.5;
                                    double z = r*Math.sin(theta)*Math.sin(phi);
                                    // Location.add changes loc in place, so the subtract right
                                    // after it restores the centre for the next point.
                                    loc.add(x,y,z);
                                    // Calling spawnParticle on the player shows the particles to
                                    // that player only; Particle.valueOf throws on an unknown
                                    // name.
                                    p.spawnParticle(Particle.valueOf(getConfig().getString("Particle")),loc,0,0.0,0.0,0.0,1);
                                    loc.subtract(x,y,z);
                                }
                                if(phi > Math.PI * 3)
                                    cancel();
                            }
                        }.runTaskTimer(this, 0, 1);
                    }



                }
            }
            // Apply the highlighted names unless the prefix is disabled
            if (!getConfig().getString("Prefix").equalsIgnoreCase("disabled")) {
                // This call sits inside the player loop, so it runs once per online player with
                // the text built so far; the last call carries every replacement.
                e.setMessage(newMessage);
            }
        }
    }

    // Everyone Mentions
    @EventHandler
    public void everyoneChat(AsyncPlayerChatEvent e) {

        String newEveryoneMessage = e.getMessage();

        // The @ must be literal, while "everyone" matches in any case. The configured
        // EveryonePrefix is quoted, so a $ or \ in it comes out as plain text, and it is put in
        // once, not again for each online player.
        newEveryoneMessage = newEveryoneMessage.replaceAll("@(?i)everyone", Matcher.quoteReplacement(ChatColor.translateAlternateColorCodes('&', getConfig().getString("EveryonePrefix"))));

        // The condition below does not depend on the loop variable. For a permitted sender, every
        // online player, the sender included, gets the alerts; otherwise nobody does.
        for (Player everyone : Bukkit.getServer().getOnlinePlayers()) {

            // The lowercase test lets @Everyone or @EVERYONE count too, in line with the
            // case-insensitive replacement above. Unlike onChat, no cooldown applies here.
            if (e.getMessage().toLowerCase().contains("@everyone") && e.getPlayer().hasPermission("pm.everyone")) {
                everyone.playSound(everyone.getLocation(), Sound.valueOf(getConfig().getString("EveryoneSound")), 100, 1);
                if (!getConfig().getString("EveryoneMessage").equalsIgnoreCase("disabled")) {
                    everyone.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("EveryoneMessage").replaceAll("%player%", e.getPlayer().getName()).replaceAll("%nick%", e.getPlayer().getDisplayName())));
                }

                if (!getConfig().getString("EveryoneTitle").equalsIgnoreCase("disabled")) {
                    TitleAPI.sendFullTitle(everyone.getPlayer(), 0, 100, 20, ChatColor.translateAlternateColorCodes('&', getConfig().getString("EveryoneTitle")).replaceAll("%player%", e.getPlayer().getName()).replaceAll("%nick%", e.getPlayer().getDisplayName()), ChatColor.translateAlternateColorCodes('&', getConfig().getString("EveryoneSubTitle").replaceAll("%player%", e.getPlayer().getName()).replaceAll("%nick%", e.getPlayer().getDisplayName())));
                }

                if (!getConfig().getString("EveryoneActionBar").equalsIgnoreCase("disabled")) {
                    bar.sendActionBar(everyone.getPlayer(), ChatColor.translateAlternateColorCodes('&', getConfig().getString("EveryoneActionBar").replaceAll("%player%", e.getPlayer().getName()).replaceAll("%nick%", e.getPlayer().getDisplayName())));
                }

                if (!getConfig().getString("EveryoneParticle").equalsIgnoreCase("disabled")) {
                    // Draws the same sphere as onChat, for each online player, using the
                    // EveryoneParticle type.
                    new BukkitRunnable() {
                        final Player p = everyone.getPlayer();
                        Location loc = p.getLocation();
                        double phi = 0;
                        public void run() {
                            phi += Math.PI/10;

                            for( double theta = 0; theta <= 2*Math.PI; theta += Math.PI/60)
                            {
                                double r = 1.5;
                                double x = r*Math.cos(theta)*Math.sin(phi);
                                double y = r*Math.cos(phi) + 1.5;
                                double z = r*Math.sin(theta)*Math.sin(phi);
                                loc.add(x,y,z);
                                p.spawnParticle(Particle.valueOf(getConfig().getString("EveryoneParticle")),loc,0,0.0,0.0,0.0,1);
                                loc.subtract(x,y,z);
                            }
                            if(phi > Math.PI * 3)
                                cancel();
                        }
                    }.runTaskTimer(this, 0, 1);
                }

                if (!getConfig().getString("EveryonePrefix").equalsIgnoreCase("disabled")) {
                    // Only the EveryonePrefix takes colour codes, not & codes typed by the player.
                    e.setMessage(newEveryoneMessage);
                }

            }

        }

    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // Only the text "true", in any case, turns on join notices.
        if (getConfig().getString("update-message").equalsIgnoreCase("true")) {
            if (e.getPlayer().isOp() || e.getPlayer().hasPermission("pm.admin")) {
                // Runs 100 ticks (about 5 seconds) after the join. The result goes to the joining
                // player.
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
                    public void run() {
                        // Each qualifying join starts its own check, and the callback answers only
                        // the player who joined.
                        updater.checkForUpdate(new UpdateCallback() {
                            @Override
                            public void updateAvailable(String newVersion, String downloadUrl, boolean hasDirectDownload) {
                                e.getPlayer().sendMessage("[PlayerMention] "+ChatColor.RED+"v" + newVersion + " is available for download. do /pmupdate to update.");
                            }
                            @Override
                            public void upToDate() {
                                e.getPlayer().sendMessage("[PlayerMention] "+ChatColor.GREEN+"You're running the latest version");
                            }
                        });


                    }
                }, 100);
            }
        }
    }


    public void onEnable() {

        // The comparator is set before the first check so that versions are compared as semantic
        // versions.
        updater.setVersionComparator(VersionComparator.SEM_VER);

        updater.checkForUpdate(new UpdateCallback() {
            @Override
            public void updateAvailable(String newVersion, String downloadUrl, boolean hasDirectDownload) {
                // auto-update decides between downloading the new version now and only announcing
                // it on the console.
                if(getConfig().getBoolean("auto-update")){
                    // Without a direct download, or when the download fails, the fail reason is logged.
                    if(hasDirectDownload && updater.downloadUpdate()){
                        System.err.println("[PlayerMention] "+ChatColor.GREEN+"Successfully downloaded the latest update.");
                    } else {
                        System.err.println("[PlayerMention] "+ChatColor.RED+"Update failed, reason is "+updater.getFailReason());
                    }
                } else {
                    System.err.println("[PlayerMention] "+ChatColor.RED+"v" + newVersion + " is available for download. do /pmupdate to update.");
                }
            }
            @Override
            public void upToDate() {
                System.err.println("[PlayerMention] "+ChatColor.RED+"You're running the latest version");
            }
        });

        // Reports the update-message setting to bStats as a slice of a pie chart.
        metrics.addCustomChart(new BStats.SimplePie("update_notifications") {
            @Override
            public String getValue() {
                return getConfig().getString("update-message");
            }
        });


        // Checking the NMS version
        nmsver = Bukkit.getServer().getClass().getPackage().getName();
        // Keeps the text after the last dot of the server's package name. For example,
        // org.bukkit.craftbukkit.v1_8_R3 gives v1_8_R3, which the 1.8 check below tests.
        nmsver = nmsver.substring(nmsver.lastIndexOf(".") + 1);
        // Plugin Description File Declarations
        PluginDescriptionFile pdfFile = this.getDescription();

        // More Server Stuff
        console.sendMessage("");
        console.sendMessage(ChatColor.DARK_GRAY + "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=--=-=-=-=-=-=-=-=-=-=-=-=-=-=-");
        console.sendMessage("");
        System.err.println(ChatColor.AQUA + "PlayerMention By Alex Rivers And Sam Lowe Has Been Enabled!");
        console.sendMessage("");
        System.err.println(ChatColor.AQUA + "Version: " + pdfFile.getVersion());
        console.sendMessage("");
        System.err.println(ChatColor.GREEN + "My Website: https://plugin-author.example");
        console.sendMessage("");
        console.sendMessage(ChatColor.DARK_GRAY + "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=--=-=-=-=-=-=-=-=-=-=-=-=-=-=-");
        console.sendMessage("");

        // Register this class as chat and join listener
        Bukkit.getServer().getPluginManager().registerEvents(this, this);

        // Configuration File Operations
        getConfig().options().copyDefaults(true);
        // Writes the file with any keys it lacks filled in from the bundled defaults, before the
        // 1.8 adjustments read and change them.
        saveConfig();


        // Compatibility adjustments for 1.8 servers
        if (nmsver.startsWith("v1_8_")) {

            // Disable particles because they arent supported for 1.8
            getConfig().set("Particle", "disabled");
            getConfig().set("EveryoneParticle", "disabled");
            saveConfig();
            System.err.println(ChatColor.RED + "Particles have been disabled for PlayerMention as you are running this plugin on a 1.8 server and particles are not supported for 1.8");

            // Convert sound to 1.8 format
            if (getConfig().getString("Sound").equalsIgnoreCase("ENTITY_EXPERIENCE_ORB_PICKUP")) {
                getConfig().set("Sound", "ORB_PICKUP");
                saveConfig();
                System.err.println(ChatColor.RED + "Default Sound converted to the 1.8 sound format.");
            }

            if (getConfig().getString("EveryoneSound").equalsIgnoreCase("ENTITY_PLAYER_LEVELUP")) {
                getConfig().set("EveryoneSound", "LEVEL_UP");
                saveConfig();
                System.err.println(ChatColor.RED + "Default EveryoneSound converted to the 1.8 sound format.");
            }

        }

        {
            // Registering Events

            getServer().getPluginManager().registerEvents(new ServerCheck(), this);

            // Commands
            getCommand("pmreload").setExecutor(new PMReload());
            getCommand("pmconfig").setExecutor(new ConfigCommand());
            getCommand("togglementions").setExecutor(new ToggleMentions());
            getCommand("pmupdate").setExecutor(new PMUpdate());

        }

    }

}
