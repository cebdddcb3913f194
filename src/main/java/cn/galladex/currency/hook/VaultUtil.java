package cn.galladex.currency.hook;

import cn.galladex.currency.PlayerCurrency;
import cn.galladex.currency.api.PlayerCurrencyApi;
import cn.galladex.currency.constants.CurrencyType;
import cn.galladex.currency.lib.constants.BaseConstants;
import cn.galladex.currency.lib.util.MessageUtil;
import cn.galladex.currency.util.CurrencyUtil;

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
        if (!CurrencyType.exist(type)) {
            MessageUtil.sendConsoleMessage("&cVault 货币类型不存在: " + type);
            return;
        }
        ECONOMY = new CurrencyEconomy(type);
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
            return getBalance(player) >= amount;
        }

        @Override
        public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            if (amount < 0) {
                return response(player, amount, false, "金额不能小于0");
            }
            boolean rst = PlayerCurrencyApi.take(player.getUniqueId(), type, (long) amount, OPERATOR_NAME, CurrencyUtil.getOperatorReason());
            return response(player, amount, rst, "余额不足");
        }

        @Override
        public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            if (amount < 0) {
                return response(player, amount, false, "金额不能小于0");
            }
            boolean rst = PlayerCurrencyApi.give(player.getUniqueId(), type, (long) amount, OPERATOR_NAME, CurrencyUtil.getOperatorReason());
            return response(player, amount, rst, "存入失败");
        }

        private EconomyResponse response(OfflinePlayer player, double amount, boolean rst, String errorMessage) {
            return new EconomyResponse(amount, getBalance(player), rst ? EconomyResponse.ResponseType.SUCCESS : EconomyResponse.ResponseType.FAILURE, rst ? null : errorMessage);
        }
    }
}
