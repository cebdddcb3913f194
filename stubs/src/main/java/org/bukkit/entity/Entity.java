package org.bukkit.entity;

import org.bukkit.command.CommandSender;

import java.util.UUID;

/**
 * 替身 (stand-in): Bukkit 的实体
 */
public interface Entity extends CommandSender {
    UUID getUniqueId();
}
