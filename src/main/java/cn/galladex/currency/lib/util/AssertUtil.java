package cn.galladex.currency.lib.util;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * 断言, 失败时抛出带消息的 IllegalArgumentException, 命令分发器把消息发给发送者
 */
public class AssertUtil {

    /**
     * 发送者须是玩家
     *
     * @param sender 发送者
     * @param msg    不是玩家时的消息
     * @return 玩家
     */
    public static Player notPlayer(CommandSender sender, String msg) {
        // A null sender is not a Player either, so it also throws.
        if (BaseUtil.isNotPlayer(sender)) {
            throw new IllegalArgumentException(msg);
        }
        return (Player) sender;
    }
}
