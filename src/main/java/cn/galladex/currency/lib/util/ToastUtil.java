/*
 * Shows a one-off advancement toast to an online player. On first use for a key id it builds and
 * loads a hidden advancement whose only criterion can never be met in play, then grants that
 * criterion directly to show the toast. Later calls with the same id reuse the advancement already
 * loaded, keeping its original icon, title and frame. A task scheduled 20 ticks later revokes the
 * criterion so the same toast can fire again.
 */
package cn.galladex.currency.lib.util;

import cn.galladex.currency.lib.InitApi;
import cn.galladex.currency.lib.core.JsonUtil;
import cn.galladex.currency.lib.internal.HandySchedulerUtil;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.advancement.Advancement;
import org.bukkit.advancement.AdvancementProgress;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * 进度通知工具类
 */
public class ToastUtil {

    /**
     * Criterion name, used both as the key in the advancement JSON and in the award and revoke
     * calls, so these must stay the same string.
     */
    private static final String TRIGGER = "trigger";

    private static final String DEFAULT_FRAME = "task";

    /**
     * 发送进度通知
     *
     * @param player 玩家
     * @param keyId  key
     * @param icon   图标
     * @param title  文字
     */
    public static void sendToast(@NotNull Player player, @NotNull String keyId, @NotNull Material icon, @NotNull String title) {
        sendToast(player, keyId, icon, title, DEFAULT_FRAME);
    }

    /**
     * 发送进度通知
     *
     * @param player 玩家
     * @param keyId  key
     * @param icon   图标
     * @param title  文字
     * @param frame  样式
     */
    public static void sendToast(@NotNull Player player, @NotNull String keyId, @NotNull Material icon, @NotNull String title, @NotNull String frame) {
        if (!player.isOnline()) {
            return;
        }
        // The key id is lowercased with Locale.ROOT because namespaced keys accept only lowercase,
        // so "Daily" and "daily" both map to "toast/daily" and share one advancement.
        NamespacedKey key = new NamespacedKey(InitApi.PLUGIN, "toast/" + keyId.toLowerCase(Locale.ROOT));
        Advancement advancement = Bukkit.getAdvancement(key);
        if (advancement == null) {
            Map<String, Object> root = new LinkedHashMap<>();
            Map<String, Object> criteria = new LinkedHashMap<>();
            Map<String, String> trigger = new LinkedHashMap<>();
            // With the impossible trigger the game never completes the criterion itself; only
            // awardCriteria below completes it.
            trigger.put(TRIGGER, "minecraft:impossible");
            criteria.put(TRIGGER, trigger);
            root.put("criteria", criteria);
            // AIR is swapped for BOOK so the toast always shows a visible item.
            icon = Material.AIR.equals(icon) ? Material.BOOK : icon;
            Map<String, Object> display = new LinkedHashMap<>();
            display.put("icon", textMap("id", icon.getKey().toString()));
            display.put("title", textMap("text", title));
            display.put("description", textMap("text", title));
            display.put("frame", frame);
            display.put("show_toast", true);
            display.put("announce_to_chat", false);
            display.put("hidden", true);
            root.put("display", display);
            // Registers the advancement from the JSON built above; a null result makes the method
            // return without showing anything.
            advancement = Bukkit.getUnsafe().loadAdvancement(key, JsonUtil.toJson(root));
        }
        if (advancement == null) {
            return;
        }
        AdvancementProgress progress = player.getAdvancementProgress(advancement);
        // An already completed advancement would not toast again, so the criterion is revoked
        // first to make the award below a fresh completion.
        if (progress.isDone()) {
            progress.revokeCriteria(TRIGGER);
        }
        progress.awardCriteria(TRIGGER);
        Advancement finalAdvancement = advancement;
        // Revokes one second later at the normal 20 ticks per second, so the player never keeps
        // the advancement; the final copy is needed because the lambda captures it.
        HandySchedulerUtil.runTaskLater(() -> player.getAdvancementProgress(finalAdvancement).revokeCriteria(TRIGGER), 20L);
    }

    private static @NotNull Map<String, String> textMap(@NotNull String key, @NotNull String value) {
        Map<String, String> text = new LinkedHashMap<>();
        text.put(key, value);
        return text;
    }
}
