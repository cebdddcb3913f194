package net.milkbowl.vault;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * 替身 (stand-in): Vault 插件, 经济服务经服务管理器提供
 */
public class Vault extends JavaPlugin {
}
