/*
 * Asks the Spiget resource API whether a newer release exists and can fetch its jar into the
 * server's update folder. checkForUpdate reads the latest version name and compares it with the
 * running plugin's version through the comparator. Only if that version is newer does it read the
 * resource details to tell whether it is a direct .jar download, and it then reports through the
 * callback. downloadUpdate acts on the directDownload flag the last check left, so it must follow
 * a check; checks and failed downloads overwrite failReason.
 */
package me.dradetro.pm.updater;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.plugin.Plugin;

public class SpigetUpdate {

    private final Plugin plugin;
    private final String resource;
    private VersionComparator comparator = VersionComparator.SEM_VER;
    private boolean directDownload;
    private String failReason;

    public SpigetUpdate(Plugin plugin, int resourceId) {
        this.plugin = plugin;
        // The spiget.api system property, when set, replaces the public base URL, and every
        // request appends its path to this resource address.
        this.resource = System.getProperty("spiget.api", "https://api.spiget.org/v2") + "/resources/" + resourceId;
    }

    public void setVersionComparator(VersionComparator comparator) {
        this.comparator = comparator;
    }

    public String getFailReason() {
        return failReason;
    }

    // When a request fails, neither callback runs and getFailReason() says why.
    public void checkForUpdate(UpdateCallback callback) {
        String latest;
        boolean newer;
        // Reset first so that a check that fails leaves downloadUpdate refusing instead of acting
        // on an earlier result.
        directDownload = false;
        try {
            latest = read("/versions/latest").get("name").getAsString();
            newer = comparator.isNewer(latest, plugin.getDescription().getVersion());
            if (newer) {
                JsonObject info = read("");
                directDownload = !info.get("external").getAsBoolean() && info.getAsJsonObject("file").get("type").getAsString().equals(".jar");
            }
        } catch (IOException | RuntimeException e) {
            failReason = "the update check failed: " + e;
            return;
        }
        // A completed check clears any earlier reason, except that a newer release without a
        // direct jar records why.
        failReason = newer && !directDownload ? "the resource has no direct download" : null;
        if (newer) {
            callback.updateAvailable(latest, resource + "/download", directDownload);
        } else {
            callback.upToDate();
        }
    }

    // Saves the newer jar that the last check found where the server swaps it in at its next start.
    public boolean downloadUpdate() {
        if (!directDownload) {
            return false;
        }
        File file = new File(plugin.getServer().getUpdateFolderFile(), "PlayerMention.jar");
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(resource + "/download").openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            failReason = "the download failed: " + e;
            return false;
        }
    }

    private JsonObject read(String path) throws IOException {
        try (InputStream in = new URL(resource + path).openStream()) {
            return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), JsonObject.class);
        }
    }
}
