package org.bukkit;

import java.util.UUID;

/**
 * 替身 (stand-in): Bukkit 的离线玩家
 */
public interface OfflinePlayer {
    UUID getUniqueId();

    String getName();

    boolean isOnline();
}
