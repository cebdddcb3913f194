/*
 * Helpers for commands and messages: player checks on a CommandSender, message lookups in the
 * loaded language file, and offline-player lookups by name or UUID.
 */
package cn.galladex.currency.lib.util;

import cn.galladex.currency.lib.constants.BaseConstants;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * 基础工具
 */
public class BaseUtil {

    public static boolean isPlayer(CommandSender sender) {
        return sender instanceof Player;
    }

    public static boolean isNotPlayer(CommandSender sender) {
        return !isPlayer(sender);
    }

    /**
     * 语言文件中的消息, 没有时为空字符串
     */
    public static String getLangMsg(String key) {
        // Needs HandyConfigUtil.loadLangConfig to have set LANG_CONFIG first.
        return BaseConstants.LANG_CONFIG.getString(key, "");
    }

    /**
     * 语言文件中的消息, 并替换其中的参数
     *
     * @param map [参数, 值]
     */
    public static String getLangMsg(String key, Map<String, String> map) {
        String msg = getLangMsg(key);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Plain replacement in map iteration order, so keys must include their delimiters. For
            // example, "${player}" mapped to "Steve" turns "hi ${player}" into "hi Steve".
            msg = msg.replace(entry.getKey(), entry.getValue());
        }
        return msg;
    }

    @SuppressWarnings("deprecation")
    public static OfflinePlayer getOfflinePlayer(String name) {
        return Bukkit.getOfflinePlayer(name);
    }

    public static OfflinePlayer getOfflinePlayer(UUID playerUuid) {
        return Bukkit.getOfflinePlayer(playerUuid);
    }
}
