package org.bukkit.plugin;

/**
 * 替身 (stand-in): 服务优先级
 */
public enum ServicePriority {
    /**
     * Only Normal here; Bukkit also has Lowest, Low, High and Highest.
     */
    Normal
}
