/*
 * Command helpers that resolve a target player's UUID from a name, name the operator behind a
 * command, and build a reason string from the calling class and method.
 */
package cn.galladex.currency.util;

import cn.galladex.currency.constants.CurrencyConstants;
import cn.galladex.currency.lib.util.BaseUtil;
import cn.galladex.currency.lib.util.MessageUtil;

import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CurrencyUtil {

    /**
     * 获取玩家UUID
     *
     * @param sender 发送者对象
     * @param name   玩家名称
     * @return uuid
     */
    public static UUID getPlayerUuid(CommandSender sender, String name) {
        // A name equal to CurrencyConstants.PLAYER, in any case, means the sender. Non-player
        // senders get noPlayerFailureMsg and null, which callers must check.
        if (CurrencyConstants.PLAYER.equalsIgnoreCase(name)) {
            if (BaseUtil.isNotPlayer(sender)) {
                MessageUtil.sendMessage(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
                return null;
            }
            Player player = (Player) sender;
            return player.getUniqueId();
        }
        // Any other name is resolved as an offline player.
        return BaseUtil.getOfflinePlayer(name).getUniqueId();
    }

    /**
     * 调用方的类名.方法名
     */
    public static String getOperatorReason() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Index 0 is getStackTrace, 1 is this method and 2 is its caller.
        return stackTrace[2].getClassName() + "." + stackTrace[2].getMethodName();
    }

    /**
     * 操作者
     *
     * @param sender 发送者对象
     */
    public static String getOperatorName(CommandSender sender) {
        if (BaseUtil.isPlayer(sender)) {
            Player player = (Player) sender;
            return player.getName();
        } else {
            // Every sender that is not a player is reported as CONSOLE.
            return "CONSOLE";
        }
    }

}
