/*
 * PlaceholderAPI expansion under the identifier playerCurrencyTotal that reuses the parent's
 * request checks and replaces only the looked-up value with the cumulative total.
 */
package cn.galladex.currency.hook;

import cn.galladex.currency.PlayerCurrency;
import cn.galladex.currency.api.PlayerCurrencyApi;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * 变量 %playerCurrencyTotal_货币类型% : 累计获得
 *
 */
public class PlaceholderTotalUtil extends PlaceholderUtil {

    public PlaceholderTotalUtil(PlayerCurrency plugin) {
        super(plugin);
    }

    /**
     * Called by the inherited onRequest only after the type has been checked.
     */
    @Override
    protected Long getValue(UUID playerUuid, String type) {
        return PlayerCurrencyApi.lookTotal(playerUuid, type);
    }

    @Override
    public @NotNull String getIdentifier() {
        return "playerCurrencyTotal";
    }
}
