package org.bukkit.advancement;

import org.bukkit.entity.Player;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 替身 (stand-in): 玩家的进度完成情况; 完成时替身服务器打印该玩家收到的通知
 */
public class AdvancementProgress {
    private final Player player;
    private final Advancement advancement;
    private final Set<String> awardedCriteria = ConcurrentHashMap.newKeySet();

    public AdvancementProgress(Player player, Advancement advancement) {
        this.player = player;
        this.advancement = advancement;
    }

    /**
     * Done after any one criterion, unlike Bukkit, where every criterion must be awarded.
     */
    public boolean isDone() {
        return !awardedCriteria.isEmpty();
    }

    public boolean awardCriteria(String criteria) {
        boolean awarded = awardedCriteria.add(criteria);
        if (awarded) {
            player.sendMessage("[toast] " + advancement.getKey());
        }
        return awarded;
    }

    public boolean revokeCriteria(String criteria) {
        return awardedCriteria.remove(criteria);
    }
}
