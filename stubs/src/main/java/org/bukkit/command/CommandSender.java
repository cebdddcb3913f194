package org.bukkit.command;

/**
 * 替身 (stand-in): Bukkit 的命令发送者
 */
public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String permission);
}
