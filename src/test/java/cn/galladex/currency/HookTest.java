/*
 * Checks the PlaceholderAPI expansion and the Vault Economy service that the plugin registers on
 * startup, using the server started once for the class.
 */
package cn.galladex.currency;

import cn.galladex.currency.api.PlayerCurrencyApi;

import me.clip.placeholderapi.PlaceholderAPI;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.Main;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HookTest {

    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void placeholdersAnswerBalanceAndTotal() {
        Player player = Main.join("Papi");
        PlayerCurrencyApi.give(player.getUniqueId(), "point", 100L, "test", "give");
        PlayerCurrencyApi.take(player.getUniqueId(), "point", 30L, "test", "take");
        // playerCurrency_ gives the balance and playerCurrencyTotal_ the lifetime total: 100 given
        // and 30 taken reads 70/100.
        assertEquals("70/100", PlaceholderAPI.setPlaceholders(player, "%playerCurrency_point%/%playerCurrencyTotal_point%"));
        // 未知货币返回 null, 变量保持原样
        assertEquals("%playerCurrency_nosuch%", PlaceholderAPI.setPlaceholders(player, "%playerCurrency_nosuch%"));
        // With a null player the expansion also answers null, so the token stays as written.
        assertEquals("%playerCurrencyTotal_point%", PlaceholderAPI.setPlaceholders(null, "%playerCurrencyTotal_point%"));
    }

    @Test
    void vaultEconomyUsesVaultCurrency() {
        Economy economy = Bukkit.getServicesManager().load(Economy.class);
        Player player = Main.join("Buyer");
        // Vault deposits and withdrawals land in the gold currency. Withdrawing 80 from 50 fails
        // and leaves 50, so the later 20 leaves 30.
        assertTrue(economy.depositPlayer(player, 50).transactionSuccess());
        assertFalse(economy.withdrawPlayer(player, 80).transactionSuccess());
        EconomyResponse response = economy.withdrawPlayer(player, 20);
        assertTrue(response.transactionSuccess());
        // The response carries the balance after the withdrawal.
        assertEquals(30.0, response.balance);
        assertEquals(30L, PlayerCurrencyApi.look(player.getUniqueId(), "gold"));
        assertTrue(economy.has(player, 30));
    }
}
