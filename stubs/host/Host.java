// Stand-in for a Minecraft server: a console host that loads the plug-in as Spigot does.
package host;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;
import org.yaml.snakeyaml.Yaml;

public class Host implements Server, PluginManager, BukkitScheduler, ConsoleCommandSender {
    final Map<String, HostPlayer> players = new LinkedHashMap<>();
    final Map<String, PluginCommand> commands = new HashMap<>();
    final List<Listener> listeners = new ArrayList<>();
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private final File folder;
    private Map<String, Map<String, Object>> permissions;
    private long tick;

    public Host(File folder) {
        this.folder = folder;
        getUpdateFolderFile().mkdirs();
        Bukkit.setServer(this);
    }

    @SuppressWarnings("unchecked")
    public void load() throws ReflectiveOperationException {
        Map<String, Object> yml = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        ((Map<String, Map<String, Object>>) yml.get("commands")).forEach((name, command) ->
                commands.put(name, new PluginCommand(String.valueOf(command.getOrDefault("usage", "/<command>")))));
        permissions = (Map<String, Map<String, Object>>) yml.get("permissions");
        ((JavaPlugin) Class.forName((String) yml.get("main")).newInstance()).onEnable();
    }

    public void line(String line) throws ReflectiveOperationException {
        String[] words = line.split(" ");
        String text = line.contains(": ") ? line.split(": ", 2)[1] : "";
        HostPlayer player = players.get(words[words[0].endsWith(":") ? 0 : 1].replace(":", ""));
        if (words[0].equals("join")) {
            player = new HostPlayer(words[1], line.endsWith(" op"));
            players.put(words[1], player);
            fire(new PlayerJoinEvent(player));
        } else if (words[0].equals("perm")) {
            player.permissions.put(words[2], Boolean.valueOf(words[3]));
        } else if (words[0].equals("tick")) {
            for (long end = tick + Long.parseLong(words[1]); tick < end; ) {
                tick++;
                for (Runnable task : new ArrayList<>(tasks.keySet())) {
                    long[] dueAndPeriod = tasks.get(task);
                    if (dueAndPeriod != null && dueAndPeriod[0] <= tick) {
                        dueAndPeriod[0] = dueAndPeriod[1] < 0 && tasks.remove(task) != null ? 0 : tick + dueAndPeriod[1];
                        task.run();
                    }
                }
            }
        } else if (text.startsWith("/")) {
            String[] args = text.substring(1).split(" ", -1);
            PluginCommand command = commands.get(args[0]);
            if (!command.getExecutor().onCommand(player, command, args[0], Arrays.copyOfRange(args, 1, args.length))) {
                player.sendMessage(command.getUsage().replace("<command>", args[0]));
            }
        } else {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
            fire(event);
            // Every player gets the line whatever the event says, unlike Spigot, which sends
            // nothing for a cancelled event and otherwise sends only to its recipients in its
            // format.
            for (HostPlayer to : players.values()) {
                to.sendMessage("<" + player.name + "> " + event.getMessage());
            }
        }
    }

    private void fire(Object event) throws ReflectiveOperationException {
        for (Listener listener : listeners) {
            for (Method handler : listener.getClass().getMethods()) {
                // Handlers run in registration order and only from public methods, unlike Bukkit,
                // which orders them by EventPriority and also finds non-public handlers.
                if (handler.isAnnotationPresent(EventHandler.class) && handler.getParameterTypes()[0].isInstance(event)) {
                    handler.invoke(listener, event);
                }
            }
        }
    }

    /** Runs standard input's lines in the folder given, printing what each player received. */
    public static void main(String[] args) throws Exception {
        Host host = new Host(new File(args[0]));
        host.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            System.out.println("> " + line);
            try {
                host.line(line);
            } catch (Exception e) {
                System.out.println("  error: " + e);
            }
            for (HostPlayer player : host.players.values()) {
                Map<String, Integer> counts = new LinkedHashMap<>();
                player.received.forEach(text -> counts.merge(text, 1, Integer::sum));
                counts.forEach((text, n) -> System.out.println("  " + player.name + " <- " + text + (n > 1 ? " (x" + n + ")" : "")));
                player.received.clear();
            }
        }
    }

    public Collection<HostPlayer> getOnlinePlayers() { return players.values(); }
    public PluginManager getPluginManager() { return this; }
    public BukkitScheduler getScheduler() { return this; }
    public ConsoleCommandSender getConsoleSender() { return this; }
    public File getUpdateFolderFile() { return new File(folder, "plugins/update"); }
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    public void sendMessage(String message) { System.out.println(message); }
    public String getName() { return "CONSOLE"; }
    /**
     * Grants every node, unlike Bukkit's console, which as an op still lacks nodes whose default
     * is false.
     */
    public boolean hasPermission(String name) { return true; }
    public boolean isOp() { return true; }

    public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }

    /**
     * Returns the task's hash code, not a scheduler task id as Bukkit does.
     */
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) { return runTaskTimer(plugin, task, delay, -1).hashCode(); }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        tasks.put(task, new long[] {tick + delay, period});
        return () -> tasks.remove(task);
    }

    /** A player on the console: what reaches them is kept as lines of text. */
    public class HostPlayer implements Player {
        final List<String> received = new ArrayList<>();
        final Map<String, Boolean> permissions = new HashMap<>();
        final String name;
        final boolean op;

        HostPlayer(String name, boolean op) {
            this.name = name;
            this.op = op;
        }

        public boolean hasPermission(String node) {
            // A default of "not op" grants nothing here, whereas Bukkit grants it to non-ops; "op"
            // and boolean defaults act as in Bukkit.
            Object byDefault = Host.this.permissions.getOrDefault(node, Collections.singletonMap("default", "op")).get("default");
            return permissions.getOrDefault(node, "op".equals(byDefault) ? op : Boolean.TRUE.equals(byDefault));
        }

        public void sendMessage(String message) { received.add(message); }
        public String getName() { return name; }
        public boolean isOp() { return op; }
        public String getDisplayName() { return name; }
        public Player getPlayer() { return this; }
        public Location getLocation() { return new Location(0, 64, 0); }
        public void playSound(Location at, Sound sound, float volume, float pitch) { received.add("sound " + sound); }
        public void spawnParticle(Particle particle, Location at, int count, double x, double y, double z, double extra) { received.add("particle " + particle); }
        public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) { received.add("title " + title + " / " + subtitle); }

        public Spigot spigot() {
            return new Spigot() {
                public void sendMessage(ChatMessageType position, BaseComponent... components) {
                    received.add("action bar " + BaseComponent.toLegacyText(components));
                }
            };
        }
    }
}
