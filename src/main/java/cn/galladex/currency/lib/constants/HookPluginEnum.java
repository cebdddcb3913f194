/*
 * Plugins this one can hook into, each constant carrying the plugin name string through
 * getPluginName.
 */
package cn.galladex.currency.lib.constants;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 可挂钩的插件
 */
@Getter
@AllArgsConstructor
public enum HookPluginEnum {

    PLAYER_POINTS("PlayerPoints"),

    PLACEHOLDER_API("PlaceholderAPI"),

    VAULT("Vault"),

    COINS_ENGINE("CoinsEngine"),

    GEMS_ECONOMY("GemsEconomy"),

    ;

    /**
     * 插件名称
     */
    private final String pluginName;
}
