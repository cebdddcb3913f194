package org.bukkit.advancement;

import org.bukkit.NamespacedKey;

/**
 * 替身 (stand-in): Bukkit 的进度
 */
public class Advancement {
    private final NamespacedKey key;

    public Advancement(NamespacedKey key) {
        this.key = key;
    }

    public NamespacedKey getKey() {
        return key;
    }
}
