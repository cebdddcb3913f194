/*
 * Loads the plugin's YAML files from its data folder into the shared BaseConstants fields.
 * config.yml is loaded first, then the language file it names, and each is copied out of the
 * plugin jar when it is absent. loadConfig must run before loadLangConfig, because the latter
 * reads the language key from CONFIG. The class also lists the child keys of a section, and writes
 * a default value to a file only when its path is missing.
 */
package cn.galladex.currency.lib.util;

import cn.galladex.currency.lib.InitApi;
import cn.galladex.currency.lib.constants.BaseConstants;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * 配置文件工具, 文件都在插件的数据目录中
 */
public class HandyConfigUtil {

    /**
     * 载入 config.yml
     */
    public static void loadConfig() {
        BaseConstants.CONFIG = load("config.yml");
    }

    /**
     * 载入 config.yml 中 language 指定的语言文件
     *
     * @param isReplace true 先用插件自带的语言文件覆盖
     */
    public static void loadLangConfig(boolean isReplace) {
        // With language set to zh_CN, this path is languages/zh_CN.yml; the same relative path is
        // used both inside the jar and in the data folder.
        String fileName = "languages/" + BaseConstants.CONFIG.getString("language") + ".yml";
        if (isReplace) {
            InitApi.PLUGIN.saveResource(fileName, true);
        }
        BaseConstants.LANG_CONFIG = load(fileName);
    }

    /**
     * 载入配置文件, 不存在时先写出插件自带的同名文件
     *
     * @param fileName 文件名
     * @return 配置
     */
    public static FileConfiguration load(String fileName) {
        File file = new File(InitApi.PLUGIN.getDataFolder(), fileName);
        // The resource check keeps saveResource from throwing for a name the jar lacks. Such a
        // file, when absent, loads as an empty configuration.
        if (!file.exists() && InitApi.PLUGIN.getClass().getClassLoader().getResource(fileName) != null) {
            InitApi.PLUGIN.saveResource(fileName, false);
        }
        return YamlConfiguration.loadConfiguration(file);
    }

    /**
     * 某路径下的键
     *
     * @return 键, 路径不存在时为空
     */
    public static Set<String> getKey(ConfigurationSection config, String path) {
        ConfigurationSection section = config.getConfigurationSection(path);
        // getKeys(false) gives only direct children, so for a: {b: {c: 1}} and path a the result
        // is just b.
        return section == null ? new LinkedHashSet<>() : section.getKeys(false);
    }

    /**
     * 路径不存在时设置并写入文件
     *
     * @param config   配置
     * @param path     路径
     * @param value    值
     * @param comments 注释 (不写入)
     * @param fileName 数据目录中的文件名
     */
    public static void setPathIsNotContains(FileConfiguration config, String path, Object value, List<String> comments, String fileName) {
        // An existing value, including one the user edited, is left alone, and nothing is saved.
        if (config.contains(path)) {
            return;
        }
        config.set(path, value);
        try {
            config.save(new File(InitApi.PLUGIN.getDataFolder(), fileName));
        } catch (IOException e) {
            MessageUtil.sendConsoleMessage("&c写入配置失败: " + fileName + ", " + e.getMessage());
        }
    }
}
