// Spigot 1.16.5 API stand-in: a flat YAML file over the defaults.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.Map;
import org.yaml.snakeyaml.*;

public class FileConfiguration {
    final Map<String, Object> values, defaults;

    public FileConfiguration(Map<String, Object> values, Map<String, Object> defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    /**
     * Keys are flat, unlike Bukkit, where a dotted path reaches into nested sections.
     */
    public Object get(String path) { return values.containsKey(path) ? values.get(path) : defaults.get(path); }
    public String getString(String path) { return get(path) == null ? null : get(path).toString(); }
    public int getInt(String path) { return get(path) instanceof Number ? ((Number) get(path)).intValue() : 0; }
    public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }
    public void set(String path, Object value) { values.put(path, value); }
    public FileConfigurationOptions options() { return new FileConfigurationOptions(this); }

    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = new OutputStreamWriter(Files.newOutputStream(file.toPath()), "UTF-8")) {
            new Yaml(options).dump(values, out);
        }
    }
}
