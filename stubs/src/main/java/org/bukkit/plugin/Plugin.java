package org.bukkit.plugin;

/**
 * 替身 (stand-in): Bukkit 的插件
 */
public interface Plugin {
    String getName();

    boolean isEnabled();

    void setEnabled(boolean enabled);
}
