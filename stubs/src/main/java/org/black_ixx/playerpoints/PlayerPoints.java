package org.black_ixx.playerpoints;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * 替身 (stand-in): PlayerPoints 插件, 只供挂钩
 */
public class PlayerPoints extends JavaPlugin {
}
