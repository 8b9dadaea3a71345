// Spigot 1.16.5 API stand-in.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final Map<String, Object> map;

    public PluginDescriptionFile(InputStream stream) { map = new Yaml().load(stream); }
    /**
     * Missing keys give "null" text; Bukkit rejects them.
     */
    public String getName() { return String.valueOf(map.get("name")); }
    public String getVersion() { return String.valueOf(map.get("version")); }
}
