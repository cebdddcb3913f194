package org.bukkit.entity;

import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.advancement.Advancement;
import org.bukkit.advancement.AdvancementProgress;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 替身 (stand-in): Bukkit 的玩家; 收到的消息打印为 [名称] 文本
 */
public class Player implements Entity, OfflinePlayer {
    private final String name;
    private final UUID uniqueId;
    private volatile boolean online;
    private final Map<NamespacedKey, AdvancementProgress> progressMap = new ConcurrentHashMap<>();

    public Player(String name, UUID uniqueId) {
        this.name = name;
        this.uniqueId = uniqueId;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message.replaceAll("§.", ""));
    }

    @Override
    public boolean hasPermission(String permission) {
        // Grants every permission, unlike Bukkit, which checks the player's permission attachments
        // and op status.
        return true;
    }

    public AdvancementProgress getAdvancementProgress(Advancement advancement) {
        return progressMap.computeIfAbsent(advancement.getKey(), key -> new AdvancementProgress(this, advancement));
    }
}
