package org.bukkit.event;

/**
 * 替身 (stand-in): Bukkit 的监听器标记接口
 */
public interface Listener {
}
