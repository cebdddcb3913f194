package org.bukkit.command;

/**
 * 替身 (stand-in): plugin.yml 中声明的命令, 交给插件设置的执行器
 */
public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Bukkit would fall back to the plugin here.
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
