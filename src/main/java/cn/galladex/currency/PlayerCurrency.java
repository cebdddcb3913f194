/*
 * Plugin entry point that wires optional economy and placeholder hooks into shared static fields,
 * then starts the plugin's services. On enable it stores the instance, loads configuration and
 * probes each optional plugin. It keeps the results in static fields for other code to read, and
 * registers placeholder and Vault bridges only when their hook succeeds. It then prints a banner,
 * registers commands, listeners, GUI click handlers and SQL entities through the init API, and
 * starts the currency job. On disable it unregisters Vault and shuts down the init API.
 */
package cn.galladex.currency;

import cn.galladex.currency.hook.PlaceholderTotalUtil;
import cn.galladex.currency.hook.PlaceholderUtil;
import cn.galladex.currency.hook.VaultUtil;
import cn.galladex.currency.lib.InitApi;
import cn.galladex.currency.lib.constants.HookPluginEnum;
import cn.galladex.currency.lib.util.HookPluginUtil;
import cn.galladex.currency.lib.util.MessageUtil;
import cn.galladex.currency.util.ConfigUtil;
import cn.galladex.currency.util.CurrencyJob;

import java.util.Arrays;
import java.util.List;

import me.xanium.gemseconomy.GemsEconomy;

import org.black_ixx.playerpoints.PlayerPoints;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerCurrency extends JavaPlugin {

    /**
     * 实例对象
     */
    public static PlayerCurrency INSTANCE;

    /**
     * 是否启用 PlaceholderAPI
     */
    public static boolean USE_PAPI;

    /**
     * 点券
     */
    public static PlayerPoints PLAYER_POINTS;

    /**
     * True only when the Vault hook succeeded; it gates VaultUtil.register during enable.
     */
    public static boolean USE_VAULT;

    /**
     * GemsEconomy
     */
    public static GemsEconomy GEMS_ECONOMY;

    /**
     * 钱币引擎
     */
    public static boolean USE_COINS_ENGINE;

    @Override
    public void onEnable() {
        // Assigned before any setup call, so the instance is already set while the later steps
        // run.
        INSTANCE = this;
        // 初始化API
        InitApi initApi = InitApi.getInstance(this);
        // 初始化配置文件
        ConfigUtil.init();
        // PLAYER_POINTS stays null when the hook yields an empty Optional, so readers must handle
        // null.
        HookPluginUtil.hookToPlugin(HookPluginEnum.PLAYER_POINTS).ifPresent(value -> PLAYER_POINTS = (PlayerPoints) value);
        USE_PAPI = HookPluginUtil.hook(HookPluginEnum.PLACEHOLDER_API);
        // Both placeholder expansions are registered only if PlaceholderAPI hooked; otherwise
        // neither exists.
        if (USE_PAPI) {
            // 变量注册
            new PlaceholderUtil(this).register();
            new PlaceholderTotalUtil(this).register();
        }
        USE_VAULT = HookPluginUtil.hook(HookPluginEnum.VAULT);
        // USE_COINS_ENGINE is only recorded here; nothing in this method acts on it.
        USE_COINS_ENGINE = HookPluginUtil.hook(HookPluginEnum.COINS_ENGINE);
        if (USE_VAULT) {
            VaultUtil.register();
        }
        // Like PLAYER_POINTS, GEMS_ECONOMY remains null when the GemsEconomy hook is absent.
        HookPluginUtil.hookToPlugin(HookPluginEnum.GEMS_ECONOMY).ifPresent(value -> GEMS_ECONOMY = (GemsEconomy) value);
        List<String> playerCurrencyList = Arrays.asList(
                "  ____  _                        ____                                      ",
                " |  _ \\| | __ _ _   _  ___ _ __ / ___|   _ _ __ _ __ ___ _ __   ___ _   _ ",
                " | |_) | |/ _` | | | |/ _ \\ '__| |  | | | | '__| '__/ _ \\ '_ \\ / __| | | |",
                " |  __/| | (_| | |_| |  __/ |  | |__| |_| | |  | | |  __/ | | | (__| |_| |",
                " |_|   |_|\\__,_|\\__, |\\___|_|   \\____\\__,_|_|  |_|  \\___|_| |_|\\___|\\__, |",
                "                |___/                                               |___/ "
        );
        for (String line : playerCurrencyList) {
            MessageUtil.sendConsoleMessage("&a" + line);
        }
        // 注册指令等
        initApi
                .initCommand("cn.galladex.currency.command")
                .initListener("cn.galladex.currency.listener")
                .initClickEvent("cn.galladex.currency.listener.gui")
                .enableSql("cn.galladex.currency.enter")
                // bStats 插件 ID
                .addMetrics(0)
                .checkVersion();
        // 启动货币任务
        CurrencyJob.init();
        MessageUtil.sendConsoleMessage("&a已成功载入服务器！");
        MessageUtil.sendConsoleMessage("&aAuthor:exampledev 使用文档: https://docs.example/wiki/PlayerCurrency/README/");
    }

    @Override
    public void onDisable() {
        // 注销Vault
        VaultUtil.unregister();
        InitApi.disable();
    }

}
