package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.OfflinePlayer;

/**
 * 替身 (stand-in): PlaceholderAPI 的变量扩展
 */
public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    /**
     * Registers without the canRegister check that PlaceholderExpansion makes.
     */
    public boolean register() {
        return PlaceholderAPI.register(this);
    }
}
