package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/**
 * 替身 (stand-in): Vault 的经济接口, 只含插件实现的成员
 */
public interface Economy {
    String getName();

    double getBalance(OfflinePlayer player);

    boolean has(OfflinePlayer player, double amount);

    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);

    EconomyResponse depositPlayer(OfflinePlayer player, double amount);
}
