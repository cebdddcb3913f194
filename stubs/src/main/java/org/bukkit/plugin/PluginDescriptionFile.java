package org.bukkit.plugin;

import org.yaml.snakeyaml.Yaml;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 替身 (stand-in): plugin.yml 的内容
 */
public class PluginDescriptionFile {
    private final Map<String, Object> map;

    public PluginDescriptionFile(InputStream stream) {
        // No check of required name, version or main keys, which Bukkit enforces by throwing
        // InvalidDescriptionException.
        map = new Yaml().load(stream);
    }

    public PluginDescriptionFile(String name, String version, String main) {
        map = new HashMap<>();
        map.put("name", name);
        map.put("version", version);
        map.put("main", main);
    }

    public String getName() {
        return String.valueOf(map.get("name"));
    }

    public String getVersion() {
        return String.valueOf(map.get("version"));
    }

    public String getMain() {
        return String.valueOf(map.get("main"));
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) map.getOrDefault("commands", new HashMap<>());
    }
}
