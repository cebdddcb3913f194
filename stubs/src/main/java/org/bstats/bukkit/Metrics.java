package org.bstats.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * 替身 (stand-in): bStats 统计, 不发送任何数据
 */
public class Metrics {

    /**
     * Sends nothing, unlike bStats, which starts submitting data here.
     */
    public Metrics(JavaPlugin plugin, int serviceId) {
    }
}
