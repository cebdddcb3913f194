/*
 * Exposes one configured currency to other plugins through Vault's Economy service. register reads
 * the type from config, wraps it in CurrencyEconomy and registers it with the Bukkit services
 * manager. unregister removes that same instance, so the static ECONOMY field ties the two calls
 * together.
 */
package cn.galladex.currency.hook;

import cn.galladex.currency.PlayerCurrency;
import cn.galladex.currency.api.PlayerCurrencyApi;
import cn.galladex.currency.constants.CurrencyType;
import cn.galladex.currency.lib.constants.BaseConstants;
import cn.galladex.currency.lib.util.MessageUtil;
import cn.galladex.currency.util.CurrencyUtil;

import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.ServicePriority;

/**
 * Vault 经济: 把 config.yml 中 vaultCurrency 指定的货币提供给 Vault
 *
 */
public class VaultUtil {

    /**
     * 已注册的经济, 没有时为 null
     */
    private static Economy ECONOMY;

    /**
     * 注册
     */
    public static void register() {
        String type = BaseConstants.CONFIG.getString("vaultCurrency");
        // An unknown or missing type leaves ECONOMY null, so a later unregister does nothing.
        if (!CurrencyType.exist(type)) {
            MessageUtil.sendConsoleMessage("&cVault 货币类型不存在: " + type);
            return;
        }
        ECONOMY = new CurrencyEconomy(type);
        // With Normal priority, a provider registered at a higher priority is returned to other
        // plugins ahead of this one.
        Bukkit.getServicesManager().register(Economy.class, ECONOMY, PlayerCurrency.INSTANCE, ServicePriority.Normal);
        MessageUtil.sendConsoleMessage("&a已向 Vault 注册货币: " + type);
    }

    /**
     * 注销, 没有注册时什么都不做
     */
    public static void unregister() {
        if (ECONOMY != null) {
            Bukkit.getServicesManager().unregister(Economy.class, ECONOMY);
            ECONOMY = null;
        }
    }

    /**
     * 一种货币的经济, 金额取整数部分; 变更经 PlayerCurrencyApi, 会记录日志
     */
    private static class CurrencyEconomy implements Economy {
        /**
         * Recorded as the operator of every change made through Vault.
         */
        private static final String OPERATOR_NAME = "Vault";
        private final String type;

        private CurrencyEconomy(String type) {
            this.type = type;
        }

        @Override
        public String getName() {
            return CurrencyType.getDesc(type);
        }

        @Override
        public double getBalance(OfflinePlayer player) {
            return PlayerCurrencyApi.look(player.getUniqueId(), type);
        }

        @Override
        public boolean has(OfflinePlayer player, double amount) {
            // Compares against the whole-number balance, so has(p, 10.5) with a balance of 10 is
            // false.
            return getBalance(player) >= amount;
        }

        @Override
        public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            return change(player, amount, false, CurrencyUtil.getOperatorReason());
        }

        @Override
        public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            return change(player, amount, true, CurrencyUtil.getOperatorReason());
        }

        /**
         * 负数金额失败
         *
         * @param isGive         true 存入, false 取出
         * @param operatorReason 调用 Vault 的类名.方法名
         */
        private EconomyResponse change(OfflinePlayer player, double amount, boolean isGive, String operatorReason) {
            UUID playerUuid = player.getUniqueId();
            // A negative amount short-circuits before any API call. The long cast drops fractions,
            // so withdrawing 10.7 takes 10.
            boolean rst = amount >= 0 && (isGive ? PlayerCurrencyApi.give(playerUuid, type, (long) amount, OPERATOR_NAME, operatorReason)
                    : PlayerCurrencyApi.take(playerUuid, type, (long) amount, OPERATOR_NAME, operatorReason));
            // The response echoes the requested amount rather than the truncated one, and reports
            // the balance read after the change.
            return new EconomyResponse(amount, getBalance(player), rst ? EconomyResponse.ResponseType.SUCCESS : EconomyResponse.ResponseType.FAILURE, rst ? null : "余额不足或金额小于0");
        }
    }
}
