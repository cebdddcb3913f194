package org.bukkit.event;

/**
 * 替身 (stand-in): Bukkit 的事件处理器列表; 替身中监听器由插件管理器保存, 此类为空
 */
public class HandlerList {
}
