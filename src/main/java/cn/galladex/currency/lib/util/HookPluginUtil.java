/*
 * Finds another plugin by the name its HookPluginEnum constant gives, and counts it as hooked only
 * when it is loaded and enabled.
 */
package cn.galladex.currency.lib.util;

import cn.galladex.currency.lib.constants.HookPluginEnum;

import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * 挂钩其它插件
 */
public class HookPluginUtil {

    /**
     * @return true 插件已启用
     */
    public static boolean hook(HookPluginEnum hookPluginEnum) {
        return hookToPlugin(hookPluginEnum).isPresent();
    }

    /**
     * @return 已启用的插件, 否则为空
     */
    public static Optional<Plugin> hookToPlugin(HookPluginEnum hookPluginEnum) {
        Plugin plugin = Bukkit.getPluginManager().getPlugin(hookPluginEnum.getPluginName());
        if (plugin == null || !plugin.isEnabled()) {
            return Optional.empty();
        }
        // Printed on every successful call, so each hook or hookToPlugin check logs again.
        MessageUtil.sendConsoleMessage("&a已成功挂钩 " + hookPluginEnum.getPluginName());
        return Optional.of(plugin);
    }
}
