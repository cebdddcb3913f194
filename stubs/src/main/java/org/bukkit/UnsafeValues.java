package org.bukkit;

import org.bukkit.advancement.Advancement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 替身 (stand-in): Bukkit 的 UnsafeValues, 只保存载入的进度
 */
public class UnsafeValues {
    final Map<NamespacedKey, Advancement> advancements = new ConcurrentHashMap<>();

    /**
     * Ignores the JSON, unlike Bukkit, which parses it.
     */
    public Advancement loadAdvancement(NamespacedKey key, String json) {
        Advancement advancement = new Advancement(key);
        advancements.put(key, advancement);
        return advancement;
    }
}
