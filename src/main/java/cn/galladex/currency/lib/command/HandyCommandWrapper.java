/*
 * Command executor for the plugin's main command. Sub-commands registered at startup sit in a
 * static map keyed by lower-case name. onCommand picks one by the first argument, checks its
 * permission and runs it on the calling thread or asynchronously. injectCommand adds standalone
 * aliases that forward to full command lines.
 */
package cn.galladex.currency.lib.command;

import cn.galladex.currency.constants.CurrencyConstants;
import cn.galladex.currency.lib.InitApi;
import cn.galladex.currency.lib.internal.HandySchedulerUtil;
import cn.galladex.currency.lib.util.BaseUtil;
import cn.galladex.currency.lib.util.MessageUtil;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * 主命令: 按第一个参数分发给子命令; 另可注入命令别名
 */
public class HandyCommandWrapper implements CommandExecutor {

    /**
     * 子命令 [小写名称, 子命令]
     */
    private static final Map<String, IHandyCommandEvent> COMMAND_EVENT_MAP = new ConcurrentHashMap<>();

    public static void addCommandEvent(IHandyCommandEvent commandEvent) {
        // A later sub-command with the same lower-cased name replaces the earlier one.
        COMMAND_EVENT_MAP.put(commandEvent.command().toLowerCase(Locale.ROOT), commandEvent);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Lookup is case-insensitive: /main GIVE finds the sub-command registered as give.
        IHandyCommandEvent commandEvent = args.length > 0 ? COMMAND_EVENT_MAP.get(args[0].toLowerCase(Locale.ROOT)) : null;
        if (commandEvent == null) {
            MessageUtil.sendMessage(sender, BaseUtil.getLangMsg("noCommandMsg"));
            return true;
        }
        // Checked on the calling thread before any async scheduling.
        if (!sender.hasPermission(commandEvent.permission())) {
            MessageUtil.sendMessage(sender, BaseUtil.getLangMsg("noPermissionMsg"));
            return true;
        }
        Runnable task = () -> {
            try {
                // Only IllegalArgumentException is turned into a message to the sender; other
                // exceptions propagate.
                commandEvent.onCommand(sender, command, label, args);
            } catch (IllegalArgumentException e) {
                // AssertUtil 的失败消息
                MessageUtil.sendMessage(sender, e.getMessage());
            }
        };
        if (commandEvent.isAsync()) {
            HandySchedulerUtil.runTaskAsynchronously(task);
        } else {
            task.run();
        }
        // Returning true in every branch keeps Bukkit from printing usage text.
        return true;
    }

    /**
     * 注册命令 /alias 参数, 执行 CurrencyConstants.COMMAND_MAP 中该别名对应的命令加上参数
     *
     * @param alias 小写的别名
     */
    public static void injectCommand(String alias) {
        Bukkit.getCommandMap().register(InitApi.PLUGIN.getName(), new Command(alias) {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                // Looked up on each execution, so a changed map entry takes effect without
                // registering again.
                String commandLine = CurrencyConstants.COMMAND_MAP.get(alias);
                // Arguments are appended after one space: with the alias mapped to x y, running
                // /alias a b dispatches x y a b.
                return Bukkit.dispatchCommand(sender, args.length == 0 ? commandLine : commandLine + " " + String.join(" ", args));
            }
        });
    }
}
