/*
 * Every console message goes through sendMessage. The debug variant also needs
 * BaseConstants.CONFIG loaded, because it reads the debug flag on each call.
 */
package cn.galladex.currency.lib.util;

import cn.galladex.currency.lib.constants.BaseConstants;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

/**
 * 消息工具, 消息中的 &amp; 颜色代码会被转换
 */
public class MessageUtil {

    public static void sendMessage(CommandSender sender, String msg) {
        sender.sendMessage(LegacyUtil.parseColor(msg));
    }

    public static void sendConsoleMessage(String msg) {
        sendMessage(Bukkit.getConsoleSender(), msg);
    }

    /**
     * 只在 config.yml 的 debug 开启时发送
     */
    public static void sendConsoleDebugMessage(String msg) {
        if (BaseConstants.CONFIG.getBoolean("debug")) {
            sendConsoleMessage(msg);
        }
    }
}
