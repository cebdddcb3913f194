/*
 * Drives the plugin's commands through TestServer.console and compares the captured replies
 * exactly; lines prefixed with a player name come back tagged [Name]. It also checks
 * CurrencyUtil.getPlayerUuid and ToastUtil on the server started once for the class.
 */
package cn.galladex.currency;

import cn.galladex.currency.api.PlayerCurrencyApi;
import cn.galladex.currency.lib.InitApi;
import cn.galladex.currency.lib.constants.BaseConstants;
import cn.galladex.currency.lib.util.ToastUtil;
import cn.galladex.currency.util.CurrencyUtil;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.advancement.AdvancementProgress;
import org.bukkit.craftbukkit.Main;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CommandTest {

    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void meListsEveryCurrency() throws Exception {
        // With no player prefix the line runs from the console, so the player-only check answers.
        assertEquals("只有玩家才能使用此命令\n", TestServer.console("ply me"));
        PlayerCurrencyApi.give(Main.join("Steve").getUniqueId(), "gold", 5L, "test", "test");
        // Point shows 0 although it was never given, so the list covers every configured currency,
        // not only stored balances.
        assertEquals("[Steve] [✔] 全部货币列表:\n[Steve] 点券: 0\n[Steve] 金币: 5\n", TestServer.console("Steve: ply me"));
        Object currency = BaseConstants.CONFIG.get("currency");
        // An empty currency section empties the list. The finally block restores it so later tests
        // on this shared server still see the currencies.
        BaseConstants.CONFIG.set("currency", null);
        try {
            assertEquals("[Steve] 暂无货币\n", TestServer.console("Steve: ply me"));
        } finally {
            BaseConstants.CONFIG.set("currency", currency);
        }
    }

    @Test
    void aliasRunsTheAliasedCommand() throws Exception {
        String me = TestServer.console("Alex: ply me");
        assertTrue(me.contains("[Alex] 金币: 0"), me);
        // Exact equality means the alias reaches the same sub command with no extra output.
        assertEquals(me, TestServer.console("Alex: pcme"));
    }

    @Test
    void unknownSubCommandAnswersWithMessage() throws Exception {
        assertEquals("[Steve] 未知命令, 用法: /ply me\n", TestServer.console("Steve: ply nothing"));
        // A missing sub command gets the same usage reply as an unknown one.
        assertEquals("[Steve] 未知命令, 用法: /ply me\n", TestServer.console("Steve: ply"));
    }

    @Test
    void playerUuidOfSender() throws Exception {
        Player steve = Main.join("Steve");
        assertEquals(steve.getUniqueId(), CurrencyUtil.getPlayerUuid(steve, "${player}"));
        String output = TestServer.output();
        // ${player} resolves only for a player sender; from the console it gives null and prints
        // the player-only message, which is searched only in the output added after the snapshot.
        assertNull(CurrencyUtil.getPlayerUuid(Bukkit.getConsoleSender(), "${player}"));
        assertTrue(TestServer.output().substring(output.length()).contains("只有玩家才能使用此命令"));
        // A plain name is still looked up from the console.
        assertEquals(steve.getUniqueId(), CurrencyUtil.getPlayerUuid(Bukkit.getConsoleSender(), "Steve"));
    }

    @Test
    void toastIsAwardedThenRevoked() throws Exception {
        Player steve = Main.join("Steve");
        ToastUtil.sendToast(steve, "Coin", Material.AIR, "获得金币");
        AdvancementProgress progress = steve.getAdvancementProgress(Bukkit.getAdvancement(new NamespacedKey(InitApi.PLUGIN, "toast/coin")));
        assertTrue(progress.isDone());
        assertTrue(TestServer.output().contains("[Steve] [toast] playercurrency:toast/coin"));
        // The award is temporary, so the test polls until the progress is no longer done.
        TestServer.await(() -> !progress.isDone());

        // For a name that never joined, sendToast must neither create the advancement nor print
        // anything.
        Player offline = (Player) Bukkit.getOfflinePlayer("Ghost");
        ToastUtil.sendToast(offline, "ghost", Material.BOOK, "不会显示");
        assertNull(Bukkit.getAdvancement(new NamespacedKey(InitApi.PLUGIN, "toast/ghost")));
        assertFalse(TestServer.output().contains("[Ghost]"));
    }
}
