/*
 * Loads the main and language configs, copies the noLogCurrency list and rebuilds the command
 * alias map, registering each alias as a command. It then loads scheduled.yml into the shared
 * SCHEDULED_CONFIG that CurrencyJob reads on every tick. Last, upConfig supplies two language
 * message defaults and reloads the language config.
 */
package cn.galladex.currency.util;

import cn.galladex.currency.constants.CurrencyConstants;
import cn.galladex.currency.lib.command.HandyCommandWrapper;
import cn.galladex.currency.lib.constants.BaseConstants;
import cn.galladex.currency.lib.util.HandyConfigUtil;

import java.util.Locale;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigUtil {
    /**
     * Read by CurrencyJob for every task; stays null until init has run.
     */
    public static FileConfiguration SCHEDULED_CONFIG;

    /**
     * 初始化配置文件
     */
    public static void init() {
        HandyConfigUtil.loadConfig();
        HandyConfigUtil.loadLangConfig(false);
        // 不记录日志的货币
        CurrencyConstants.NO_LOG_CURRENCY_LIST = BaseConstants.CONFIG.getStringList("noLogCurrency");
        // 命令获取重定向
        CurrencyConstants.COMMAND_MAP.clear();
        // COMMAND_MAP was cleared just above, so a reload drops aliases removed from the config.
        // Each key is lowercased with Locale.ROOT for the map and command, but its value is read
        // with the original key, e.g. key "Pay" maps "pay" to the value at commandAlias.Pay.
        Set<String> commandAliasKey = HandyConfigUtil.getKey(BaseConstants.CONFIG, "commandAlias");
        for (String key : commandAliasKey) {
            String commandAlias = key.toLowerCase(Locale.ROOT);
            CurrencyConstants.COMMAND_MAP.put(commandAlias, BaseConstants.CONFIG.getString("commandAlias." + key));
            HandyCommandWrapper.injectCommand(commandAlias);
        }
        // 加载定时任务
        SCHEDULED_CONFIG = HandyConfigUtil.load("scheduled.yml");
        // Must follow loadLangConfig, because upConfig writes into the LANG_CONFIG that was just
        // loaded.
        upConfig();
    }

    /**
     * 更新配置
     */
    private static void upConfig() {
        // Path of the active language file, e.g. language "en" gives "languages/en.yml".
        String language = "languages/" + BaseConstants.CONFIG.getString("language") + ".yml";
        HandyConfigUtil.setPathIsNotContains(BaseConstants.LANG_CONFIG, "meTitleMsg", "&8[&a✔&8] &7全部货币列表:", null, language);
        HandyConfigUtil.setPathIsNotContains(BaseConstants.LANG_CONFIG, "meItemMsg", "&7${type}: &a${number}", null, language);
        // Reloads so that LANG_CONFIG in memory reflects what the two calls above wrote.
        HandyConfigUtil.loadLangConfig(false);
    }
}
