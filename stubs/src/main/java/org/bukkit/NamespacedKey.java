package org.bukkit;

import org.bukkit.plugin.Plugin;

import java.util.Locale;

/**
 * 替身 (stand-in): Bukkit 的命名空间键 namespace:key
 */
public final class NamespacedKey {
    private final String namespace;
    private final String key;

    /**
     * Unlike Bukkit, accepts any namespace or key without checking their characters.
     */
    public NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NamespacedKey && obj.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
