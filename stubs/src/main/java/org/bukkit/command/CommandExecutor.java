package org.bukkit.command;

/**
 * 替身 (stand-in): Bukkit 的命令执行器
 */
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
