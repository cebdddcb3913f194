package me.xanium.gemseconomy;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * 替身 (stand-in): GemsEconomy 插件, 只供挂钩
 */
public class GemsEconomy extends JavaPlugin {
}
