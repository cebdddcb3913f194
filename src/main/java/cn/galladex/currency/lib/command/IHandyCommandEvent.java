package cn.galladex.currency.lib.command;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * 子命令: /主命令 command() 参数, 由 InitApi.initCommand 自动注册
 */
public interface IHandyCommandEvent {

    /**
     * @return 子命令名称
     */
    String command();

    /**
     * @return 需要的权限
     */
    String permission();

    /**
     * @return true 异步执行
     */
    default boolean isAsync() {
        // Defaults to the main thread. Return true only when the command calls no main-thread-only
        // API.
        return false;
    }

    /**
     * 执行, args[0] 为子命令名称
     */
    void onCommand(CommandSender sender, Command command, String s, String[] args);
}
