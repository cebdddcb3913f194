/*
 * Exercises PlayerCurrencyApi and both services directly against the database of the server
 * started once for the class. Each test uses fresh player names, so balances from other tests do
 * not mix in. The tests pin down balance versus lifetime total, takes that succeed fully or not at
 * all across players and currencies, ranking and log paging, deletion by type, and which changes
 * get logged.
 */
package cn.galladex.currency;

import cn.galladex.currency.api.PlayerCurrencyApi;
import cn.galladex.currency.constants.CurrencyConstants;
import cn.galladex.currency.enter.PlayerCurrencyEnter;
import cn.galladex.currency.enter.PlayerCurrencyLogEnter;
import cn.galladex.currency.lib.core.MapUtil;
import cn.galladex.currency.lib.db.Page;
import cn.galladex.currency.service.PlayerCurrencyLogService;
import cn.galladex.currency.service.PlayerCurrencyService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.craftbukkit.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CurrencyApiTest {

    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    private static UUID uuid(String name) {
        // Joining gives each name a UUID and a player name that the log entries record.
        return Main.join(name).getUniqueId();
    }

    @Test
    void giveTakeSetAndLook() {
        UUID a = uuid("A1");
        UUID b = uuid("B1");
        List<UUID> both = Arrays.asList(a, b);
        assertTrue(PlayerCurrencyApi.give(both, MapUtil.of("gold", 100L), "test", "give"));
        assertTrue(PlayerCurrencyApi.take(both, MapUtil.of("gold", 30L), "test", "take"));
        assertEquals(70L, PlayerCurrencyApi.look(b, "gold"));
        // lookTotal counts only what was given: B got 100 and lost 30, so its balance is 70 while
        // its total stays 100.
        assertEquals(100L, PlayerCurrencyApi.lookTotal(b, "gold"));
        assertTrue(PlayerCurrencyApi.set(a, "gold", 5L, "test", "set"));
        assertEquals(5L, PlayerCurrencyApi.look(a, "gold"));
        // set replaces the balance without touching the total, so A goes from 70 to 5 and its
        // total remains 100.
        assertEquals(100L, PlayerCurrencyApi.lookTotal(a, "gold"));
        assertEquals(MapUtil.of(a, 5L, b, 70L), PlayerCurrencyApi.look(both, "gold"));
        // 没有记录的货币不在结果中
        assertEquals(MapUtil.of("gold", 5L), PlayerCurrencyApi.look(a, Arrays.asList("gold", "point")));
        // A currency with no stored row still reads as 0 through the single-type look.
        assertEquals(0L, PlayerCurrencyApi.look(a, "point"));
    }

    @Test
    void takeIsAllOrNothing() {
        UUID rich = uuid("Rich");
        UUID poor = uuid("Poor");
        PlayerCurrencyApi.give(rich, "point", 150L, "test", "give");
        PlayerCurrencyApi.give(poor, "point", 80L, "test", "give");
        // Poor has only 80 of the 100 asked, so the whole take fails and Rich keeps its 150 as
        // well.
        assertFalse(PlayerCurrencyApi.take(Arrays.asList(rich, poor), MapUtil.of("point", 100L), "test", "take"));
        assertEquals(150L, PlayerCurrencyApi.look(rich, "point"));
        assertEquals(80L, PlayerCurrencyApi.look(poor, "point"));
        // 多种货币时, 一种不够则全部不变
        assertFalse(PlayerCurrencyApi.take(rich, MapUtil.of("point", 100L, "gold", 1L), "test", "take"));
        assertEquals(150L, PlayerCurrencyApi.look(rich, "point"));
    }

    @Test
    void rankingLogPagesAndDeleteByType() throws Exception {
        assertTrue(PlayerCurrencyApi.register("diamond", "钻石"));
        // Registering a type that already exists fails.
        assertFalse(PlayerCurrencyApi.register("gold", "金子"));
        UUID e = uuid("E1");
        PlayerCurrencyApi.give(e, "diamond", 10L, "test", "first");
        PlayerCurrencyApi.give(uuid("F1"), "diamond", 30L, "test", "give");
        PlayerCurrencyApi.give(uuid("G1"), "diamond", 20L, "test", "give");
        PlayerCurrencyApi.give(e, "gold", 1L, "test", "gold");
        // The pause gives the last take a later operator time than the earlier entries, so
        // newest-first log order is fixed.
        Thread.sleep(5L);
        PlayerCurrencyApi.take(e, "diamond", 4L, "test", "last");

        // Ranking sorts by balance, high to low. E1 holds 10 - 4 = 6, so page 1 of size 2 is 30,
        // 20, page 2 is 6, and the total counts all three holders.
        Page<PlayerCurrencyEnter> ranking = PlayerCurrencyService.getInstance().page("diamond", 1, 2);
        assertEquals(3L, ranking.getTotal());
        assertEquals(Arrays.asList(30L, 20L), ranking.getRecords().stream().map(PlayerCurrencyEnter::getBalance).collect(Collectors.toList()));
        assertEquals(Collections.singletonList(6L), PlayerCurrencyService.getInstance().page("diamond", 2, 2).getRecords().stream().map(PlayerCurrencyEnter::getBalance).collect(Collectors.toList()));

        // Logs are written asynchronously. The test waits for all three of E1's entries, two
        // diamond and one gold; a null type pages over every type.
        TestServer.await(() -> PlayerCurrencyLogService.getInstance().page(e, null, 1, 10).getTotal() == 3L);
        Page<PlayerCurrencyLogEnter> logs = PlayerCurrencyLogService.getInstance().page(e, "diamond", 1, 10);
        assertEquals(Arrays.asList("last", "first"), logs.getRecords().stream().map(PlayerCurrencyLogEnter::getOperatorReason).collect(Collectors.toList()));

        PlayerCurrencyService.getInstance().deleteByType("diamond");
        PlayerCurrencyLogService.getInstance().deleteByType("diamond");
        assertTrue(PlayerCurrencyService.getInstance().findByTypeList(Collections.singletonList("diamond")).isEmpty());
        // E1 still appears exactly once, through its remaining gold row, although two types were
        // asked.
        assertEquals(Collections.singletonList(e), PlayerCurrencyService.getInstance().findByTypeList(Arrays.asList("gold", "diamond")).stream().filter(e::equals).collect(Collectors.toList()));
        // Only the gold entry survives deleteByType on the logs.
        assertEquals(1L, PlayerCurrencyLogService.getInstance().page(e, null, 1, 10).getTotal());
    }

    @Test
    void changesAreLoggedExceptNoLogCurrency() throws Exception {
        UUID h = uuid("H1");
        // The shared static list is replaced and not restored, so point changes stay unlogged for
        // the rest of this JVM.
        CurrencyConstants.NO_LOG_CURRENCY_LIST = Collections.singletonList("point");
        PlayerCurrencyApi.give(h, "point", 9L, "test", "point");
        PlayerCurrencyApi.give(h, "gold", 100L, "admin", "give");
        PlayerCurrencyApi.take(h, "gold", 30L, "admin", "take");
        TestServer.await(() -> PlayerCurrencyLogService.getInstance().page(h, null, 1, 10).getTotal() == 2L);
        // Once the count reaches 2, the extra wait gives any point entry time to appear in
        // findAll.
        Thread.sleep(100L);
        List<PlayerCurrencyLogEnter> logs = PlayerCurrencyLogService.getInstance().findAll().stream()
                .filter(log -> h.equals(log.getPlayerUuid())).collect(Collectors.toList());
        assertEquals(2, logs.size());
        PlayerCurrencyLogEnter take = logs.stream().filter(log -> "take".equals(log.getOperatorReason())).findFirst().get();
        assertEquals("H1", take.getPlayerName());
        assertEquals("gold", take.getType());
        // Each entry stores the old balance, the signed change and the new balance: 100 - 30 = 70.
        assertEquals(Arrays.asList(100L, -30L, 70L), Arrays.asList(take.getOldBalance(), take.getChange(), take.getBalance()));
        assertEquals("admin", take.getOperatorName());
        assertTrue(System.currentTimeMillis() - take.getOperatorTime().getTime() < 10_000L);
    }
}
