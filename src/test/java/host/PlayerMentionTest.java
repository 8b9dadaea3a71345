/*
 * Runs the plugin end to end on the console host. Each test starts a host in a temporary folder,
 * with a local web server that answers the update API and prints metrics submissions. It then
 * feeds scripted joins, permission changes, ticks, chat and commands, and checks what players and
 * standard output received. Within one test the out buffer keeps growing across starts unless
 * reset.
 */
package host;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import me.dradetro.pm.PlayerMention;
import me.dradetro.pm.updater.VersionComparator;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import utils.BStats;

class PlayerMentionTest {
    /**
     * DENIED ends with the usage line, "/" and the command name, which the host sends after a
     * denied command returns false.
     */
    static final String P = "§f[§aPlayerMention§f] ", DENIED = P + "§cYou do not have permission to do that.\n/";
    @TempDir
    Path dir;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Host host;

    void start(Host server, String latest, Path jar) throws Exception {
        com.sun.net.httpserver.HttpServer web = Web.start(0, latest, jar);
        System.setProperty("spiget.api", "http://localhost:" + web.getAddress().getPort());
        // Without a latest version the server is stopped at once, so each update request and
        // metrics submission meets a closed port and fails.
        if (latest == null) {
            web.stop(0);
        }
        // Metrics go to the same local server, which prints each body to standard output, where
        // out captures it.
        System.setProperty("bstats.url", System.getProperty("spiget.api"));
        System.setOut(new PrintStream(out, true, "UTF-8"));
        System.setErr(System.out);
        host = server;
        host.load();
    }

    String got(String name, String... lines) throws Exception {
        for (String line : lines) {
            host.line(line);
        }
        String received = String.join("\n", host.players.get(name).received);
        host.players.get(name).received.clear();
        return received;
    }

    String config() throws IOException {
        return new String(Files.readAllBytes(dir.resolve("plugins/PlayerMention/config.yml")), "UTF-8");
    }

    @Test
    void enablesAndAMentionReachesTheNamedPlayer() throws Exception {
        start(new Host(dir.toFile()), "1.0.0", null);
        assertTrue(out.toString("UTF-8").contains("PlayerMention By") && config().contains("auto-update: false"));
        assertEquals(2, host.listeners.size());
        // Steve matches case-insensitively and as a whole word only: "Steve!" becomes the
        // highlighted name while "stevedore" stays plain.
        assertEquals("sound ENTITY_EXPERIENCE_ORB_PICKUP\n§ealex mentioned you in chat\ntitle §balex / §7mentioned you\n"
                + "action bar §ealex mentioned you\n<alex> hi §b@bob§r §b@steve§r! stevedore", got("steve", "join alex", "join bob", "join steve", "alex: hi bob Steve! stevedore"));
        assertTrue(got("steve", "tick 40").matches("(particle HEART\n)+particle HEART"));
        // The second mention, at tick 40, brings only the chat line and no particles through tick
        // 139, while the one at tick 140 alerts again.
        assertEquals("<alex> steve", got("steve", "alex: steve", "tick 99"));
        assertTrue(got("steve", "tick 1", "alex: steve?").startsWith("sound"));
    }

    @Test
    void noMentionWhenTurnedOffSelfWithoutPermissionOrDisabled() throws Exception {
        start(new Host(dir.toFile()), "1.0.0", null);
        // The first line, the toggle reply, is cut off. With mentions off steve gets plain lines,
        // and alex naming himself is not highlighted.
        assertEquals("<alex> steve\n<alex> alex", got("steve", "join alex op", "join steve", "steve: /togglementions", "alex: steve", "alex: alex").split("\n", 2)[1]);
        assertEquals("<alex> steve", got("steve", "steve: /togglementions", "perm alex pm.use false", "alex: steve").split("\n", 2)[1]);
        assertEquals("<alex> alex §b@steve§r", got("steve", "perm alex pm.use true", "perm steve pm.receive false", "alex: alex steve"));
        // With Title and Particle disabled, the alert has no title and no particle comes within 9
        // ticks. The Prefix value holding $ and \ gives exactly the chat line shown.
        assertEquals("sound ENTITY_EXPERIENCE_ORB_PICKUP\n§ealex mentioned you in chat\naction bar §ealex mentioned you\n<alex> @$1\\",
                got("steve", "perm steve pm.receive true", "alex: /pmconfig Title disabled", "alex: /pmconfig Prefix $1\\",
                        "alex: /pmconfig Particle disabled", "alex: @steve", "tick 9"));
        assertEquals(DENIED + "togglementions", got("steve", "perm steve pm.toggle false", "steve: /togglementions"));
    }

    @Test
    void everyoneMentionNeedsItsPermission() throws Exception {
        start(new Host(dir.toFile()), "1.0.0", null);
        // Steve, not an op, sends @everyone with no effect. Alex's "@Everyone" alerts steve
        // regardless of case, and the &c in chat stays untranslated.
        assertEquals("<steve> @everyone\nsound ENTITY_PLAYER_LEVELUP\n§6alex mentioned everyone\ntitle §6@everyone / §7from alex\n"
                + "action bar §6alex mentioned everyone\n<alex> §6@everyone§r &chi", got("steve", "join alex op", "join steve", "steve: @everyone", "alex: @Everyone &chi"));
        // Alex's list was never cleared, so only its end is checked.
        assertTrue(got("alex", "tick 1").endsWith("particle NOTE"));
    }

    @Test
    void legacyServerDisablesParticlesAndConvertsSounds() throws Exception {
        // LegacyHost differs from Host only in its package name ending v1_8_R3, and the config
        // then written holds the older sound names with particles disabled.
        start(new host.v1_8_R3.LegacyHost(dir.toFile()), "1.0.0", null);
        assertTrue(config().matches("(?s).*\nSound: ORB_PICKUP.*Particle: disabled.*EveryoneSound: LEVEL_UP\nEveryoneParticle: disabled.*"));
    }

    @Test
    void reloadAndConfigCommandsChangeTheNextMention() throws Exception {
        start(new Host(dir.toFile()), "1.0.0", null);
        assertEquals(DENIED + "pmreload", got("steve", "join alex op", "join steve", "steve: /pmreload"));
        Files.write(dir.resolve("plugins/PlayerMention/config.yml"), config().replace("&e%player% mentioned", "&cHey %player%").getBytes("UTF-8"));
        assertTrue(got("steve", "alex: /pmreload", "alex: steve").contains("\n§cHey alex you in chat\n"));
        // The host splits on single spaces and keeps empty parts, and ConfigCommand rejoins them
        // with single spaces, so "Hi  %player%" keeps its double space. Cooldown 0 lets this alert
        // follow the previous one at once.
        assertTrue(got("steve", "alex: /pmconfig Cooldown 0", "alex: /pmconfig Message Hi  %player%", "alex: steve").contains("\nHi  alex\n"));
        assertTrue(got("alex", "alex: /pmconfig Nope x", "alex: /pmconfig").endsWith("Nope.\n/pmconfig <option> <value>"));
        // Cooldown was an Integer, so 0 is stored as a number.
        assertTrue(config().contains("\nCooldown: 0\n"));
    }

    @Test
    void updateChecksAtStartOnJoinAndByCommand() throws Exception {
        start(new Host(dir.toFile()), "1.10.0", Files.write(dir.resolve("new.jar"), "jar".getBytes()));
        assertTrue(out.toString("UTF-8").contains("v1.10.0 is available for download. do /pmupdate"));
        assertEquals("[PlayerMention] §cv1.10.0 is available for download. do /pmupdate to update.", got("admin", "join steve", "join admin op", "tick 100"));
        assertEquals(DENIED + "pmupdate", got("steve", "steve: /pmupdate"));
        assertEquals(P + "§aSuccessfully downloaded v1.10.0, restart the server to apply it.", got("admin", "admin: /pmupdate"));
        assertTrue(Files.exists(dir.resolve("plugins/update/PlayerMention.jar")));
        // With auto-update on and the resource served as external, the check at start reports the
        // missing direct download.
        Files.write(dir.resolve("plugins/PlayerMention/config.yml"), "auto-update: true\n".getBytes());
        start(new Host(dir.toFile()), "1.10.0", null);
        assertTrue(out.toString("UTF-8").contains("Update failed, reason is the resource has no direct download"));
        assertEquals(P + "§cUpdate failed, reason is the resource has no direct download", got("admin", "join admin op", "admin: /pmupdate"));
        start(new Host(dir.toFile()), "1.0.0", null);
        assertEquals(P + "§aYou're running the latest version", got("admin", "join admin op", "admin: /pmupdate"));
        out.reset();
        // With the web server stopped every request fails: the admin receives nothing and no
        // [PlayerMention] line reaches the console.
        start(new Host(dir.toFile()), null, null);
        assertEquals("", got("admin", "join admin op", "tick 100", "admin: /pmupdate"));
        assertFalse(out.toString("UTF-8").contains("[PlayerMention]"));
        assertTrue(VersionComparator.SEM_VER.isNewer("1.10.0", "1.9.2") && !VersionComparator.SEM_VER.isNewer("1.0", "1.0.0"));
    }

    @Test
    void metricsSubmitTheUpdateMessageChart() throws Exception {
        start(new Host(dir.toFile()), "1.0.0", null);
        java.lang.reflect.Field metrics = PlayerMention.class.getDeclaredField("metrics");
        metrics.setAccessible(true);
        ((BStats) metrics.get(PlayerMention.getInstance())).submit();
        // The local server prints the body before answering, and submit waits for the response
        // code, so the line is already in out.
        assertTrue(out.toString("UTF-8").contains("[{\"chartId\":\"update_notifications\",\"data\":{\"value\":\"true\"}}]"));
    }
}
