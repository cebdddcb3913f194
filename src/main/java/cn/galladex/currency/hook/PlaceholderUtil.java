/*
 * PlaceholderAPI expansion where onRequest validates the player and the currency type taken from
 * the placeholder's parameter, then asks getValue for the number; subclasses override getValue to
 * show other values.
 */
package cn.galladex.currency.hook;

import cn.galladex.currency.PlayerCurrency;
import cn.galladex.currency.api.PlayerCurrencyApi;
import cn.galladex.currency.constants.CurrencyType;

import java.util.UUID;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

/**
 * 变量 %playerCurrency_货币类型% : 余额
 *
 */
public class PlaceholderUtil extends PlaceholderExpansion {
    protected final PlayerCurrency plugin;

    public PlaceholderUtil(PlayerCurrency plugin) {
        this.plugin = plugin;
    }

    /**
     * 未知的货币类型或没有玩家时为 null
     */
    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        // params is the text after the identifier and underscore, so %playerCurrency_coin% asks
        // for type coin.
        if (player == null || !CurrencyType.exist(params)) {
            return null;
        }
        // String.valueOf on a null Long yields the text null rather than throwing.
        return String.valueOf(getValue(player.getUniqueId(), params));
    }

    protected Long getValue(UUID playerUuid, String type) {
        return PlayerCurrencyApi.look(playerUuid, type);
    }

    @Override
    public @NotNull String getIdentifier() {
        return "playerCurrency";
    }

    @Override
    public @NotNull String getAuthor() {
        return "exampledev";
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }
}
