/*
 * Singleton that reads and changes per-player, per-currency balance rows. Lookups filter by player
 * UUID and currency type, and long UUID lists are split into chunks of 500 for the IN clause.
 * give, set and take run inside one transaction, issuing one update per currency type per chunk
 * and throwing to roll everything back when a chunk's updated-row count differs from its size, so
 * rows must exist first. getOrInit creates the missing rows with zero balance and total.
 */
package cn.galladex.currency.service;

import cn.galladex.currency.enter.PlayerCurrencyEnter;
import cn.galladex.currency.lib.core.CollUtil;
import cn.galladex.currency.lib.core.StrUtil;
import cn.galladex.currency.lib.db.Db;
import cn.galladex.currency.lib.db.Page;
import cn.galladex.currency.lib.db.Tx;
import cn.galladex.currency.lib.util.BaseUtil;
import cn.galladex.currency.lib.util.MessageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.bukkit.OfflinePlayer;

public class PlayerCurrencyService {

    /**
     * 批量数据库操作大小
     */
    private static final int DB_BATCH_SIZE = 500;

    private PlayerCurrencyService() {
    }

    private static class SingletonHolder {
        private static final PlayerCurrencyService INSTANCE = new PlayerCurrencyService();
    }

    public static PlayerCurrencyService getInstance() {
        return PlayerCurrencyService.SingletonHolder.INSTANCE;
    }

    public Page<PlayerCurrencyEnter> page(String type, Integer pageNum, Integer pageSize) {
        Db<PlayerCurrencyEnter> db = Db.use(PlayerCurrencyEnter.class);
        // Orders by balance descending, so page 1 holds the highest balances of that currency.
        db.where().eq(PlayerCurrencyEnter::getType, type).limit(pageNum, pageSize).orderByDesc(PlayerCurrencyEnter::getBalance);
        return db.execution().page();
    }

    public Optional<PlayerCurrencyEnter> findByPlayerUuid(UUID playerUuid, String type) {
        Db<PlayerCurrencyEnter> use = Db.use(PlayerCurrencyEnter.class);
        use.where().eq(PlayerCurrencyEnter::getPlayerUuid, playerUuid).eq(PlayerCurrencyEnter::getType, type);
        // Empty Optional when the player has no row for this type.
        return use.execution().selectOne();
    }

    public List<PlayerCurrencyEnter> findByPlayerUuidListAndType(List<UUID> playerUuidList, String type) {
        // Empty input returns at once instead of running a query with an empty IN list.
        if (CollUtil.isEmpty(playerUuidList)) {
            return Collections.emptyList();
        }
        List<PlayerCurrencyEnter> resultList = new ArrayList<>(playerUuidList.size());
        // 1200 UUIDs become chunks of 500, 500 and 200, giving three queries whose results are
        // appended in chunk order.
        for (List<UUID> playerUuidBatch : CollUtil.splitList(playerUuidList, DB_BATCH_SIZE)) {
            Db<PlayerCurrencyEnter> use = Db.use(PlayerCurrencyEnter.class);
            use.where().in(PlayerCurrencyEnter::getPlayerUuid, playerUuidBatch).eq(PlayerCurrencyEnter::getType, type);
            resultList.addAll(use.execution().list());
        }
        return resultList;
    }

    public List<PlayerCurrencyEnter> findByPlayerUuidAndTypeList(UUID playerUuid, List<String> typeList) {
        Db<PlayerCurrencyEnter> use = Db.use(PlayerCurrencyEnter.class);
        use.where().eq(PlayerCurrencyEnter::getPlayerUuid, playerUuid).in(PlayerCurrencyEnter::getType, typeList);
        return use.execution().list();
    }

    public List<UUID> findByTypeList(List<String> typeList) {
        Db<PlayerCurrencyEnter> use = Db.use(PlayerCurrencyEnter.class);
        use.where().in(PlayerCurrencyEnter::getType, typeList);
        List<PlayerCurrencyEnter> currencyEnterList = use.execution().list();
        // distinct is needed because a player holding several of the listed types has one row per
        // type.
        return currencyEnterList.stream().map(PlayerCurrencyEnter::getPlayerUuid).distinct().collect(Collectors.toList());
    }

    public List<PlayerCurrencyEnter> findAll() {
        return Db.use(PlayerCurrencyEnter.class).execution().list();
    }

    public void deleteByType(String type) {
        Db<PlayerCurrencyEnter> db = Db.use(PlayerCurrencyEnter.class);
        db.where().eq(PlayerCurrencyEnter::getType, type);
        db.execution().delete();
    }

    /**
     * Adds amount to both balance and total. Returns true only when every chunk matched its size;
     * an empty change map runs no update and leaves false.
     */
    public boolean give(List<UUID> playerUuidList, Map<String, Long> currencyChangeMap) {
        AtomicBoolean result = new AtomicBoolean(false);
        Tx.use().tx((tx) -> {
            for (String type : currencyChangeMap.keySet()) {
                Long amount = currencyChangeMap.get(type);
                for (List<UUID> playerUuidBatch : CollUtil.splitList(playerUuidList, DB_BATCH_SIZE)) {
                    Db<PlayerCurrencyEnter> use = Db.use(PlayerCurrencyEnter.class);
                    use.update()
                            .add(PlayerCurrencyEnter::getBalance, PlayerCurrencyEnter::getBalance, amount)
                            .add(PlayerCurrencyEnter::getTotal, PlayerCurrencyEnter::getTotal, amount)
                    ;
                    use.where().in(PlayerCurrencyEnter::getPlayerUuid, playerUuidBatch).eq(PlayerCurrencyEnter::getType, type);
                    // Running on the transaction's connection keeps every chunk and type in one
                    // commit or rollback.
                    int updateCount = use.execution(tx.getConn()).update();
                    // A player without a row for this type, or a UUID repeated within a chunk,
                    // makes the count fall short and rolls back the whole call; getOrInit creates
                    // the rows first.
                    if (updateCount == playerUuidBatch.size()) {
                        result.set(true);
                    } else {
                        result.set(false);
                        MessageUtil.sendConsoleDebugMessage("增加失败,事物回滚,参数,类型:" + type + ",playerUuidList" + playerUuidBatch + ",amount+" + amount);
                        throw new RuntimeException("增加失败,事物回滚...");
                    }
                }
            }
        });
        return result.get();
    }

    /**
     * Overwrites balance with amount but leaves total unchanged, unlike give; the same
     * all-or-nothing count check applies.
     */
    public boolean set(List<UUID> playerUuidList, Map<String, Long> currencyChangeMap) {
        AtomicBoolean result = new AtomicBoolean(false);
        Tx.use().tx((tx) -> {
            for (String type : currencyChangeMap.keySet()) {
                Long amount = currencyChangeMap.get(type);
                for (List<UUID> playerUuidBatch : CollUtil.splitList(playerUuidList, DB_BATCH_SIZE)) {
                    Db<PlayerCurrencyEnter> use = Db.use(PlayerCurrencyEnter.class);
                    use.update().set(PlayerCurrencyEnter::getBalance, amount);
                    use.where().in(PlayerCurrencyEnter::getPlayerUuid, playerUuidBatch).eq(PlayerCurrencyEnter::getType, type);
                    int updateCount = use.execution(tx.getConn()).update();
                    if (updateCount == playerUuidBatch.size()) {
                        result.set(true);
                    } else {
                        result.set(false);
                        MessageUtil.sendConsoleDebugMessage("设置失败,事物回滚,参数,类型:" + type + ",playerUuidList" + playerUuidBatch + ",amount+" + amount);
                        throw new RuntimeException("设置失败,事物回滚...");
                    }
                }
            }
        });
        return result.get();
    }

    public boolean take(List<UUID> playerUuidList, Map<String, Long> currencyChangeMap) {
        AtomicBoolean result = new AtomicBoolean(false);
        Tx.use().tx((tx) -> {
            for (String type : currencyChangeMap.keySet()) {
                Long amount = currencyChangeMap.get(type);
                for (List<UUID> playerUuidBatch : CollUtil.splitList(playerUuidList, DB_BATCH_SIZE)) {
                    Db<PlayerCurrencyEnter> use = Db.use(PlayerCurrencyEnter.class);
                    use.update().subtract(PlayerCurrencyEnter::getBalance, PlayerCurrencyEnter::getBalance, amount);
                    // The ge condition updates a row only when balance is at least amount: with
                    // balance 30 and amount 50 the row is skipped, the count falls short and the
                    // whole transaction rolls back, so no player in the call is charged.
                    use.where().in(PlayerCurrencyEnter::getPlayerUuid, playerUuidBatch).eq(PlayerCurrencyEnter::getType, type).ge(PlayerCurrencyEnter::getBalance, amount);
                    int updateCount = use.execution(tx.getConn()).update();
                    if (updateCount == playerUuidBatch.size()) {
                        result.set(true);
                    } else {
                        result.set(false);
                        MessageUtil.sendConsoleDebugMessage("扣除失败,事物回滚,参数,类型:" + type + ",playerUuidList" + playerUuidBatch + ",amount+" + amount);
                        throw new RuntimeException("扣除失败,事物回滚...");
                    }
                }
            }
        });
        return result.get();
    }

    /**
     * The returned list holds only rows found before init runs; rows created by init are inserted
     * but not included.
     */
    public List<PlayerCurrencyEnter> getOrInit(List<UUID> playerUuidList, String type) {
        List<PlayerCurrencyEnter> playerCurrencyEnterList = findByPlayerUuidListAndType(playerUuidList, type);
        init(playerUuidList, type, playerCurrencyEnterList);
        return playerCurrencyEnterList;
    }

    private void init(List<UUID> playerUuidList, String type, List<PlayerCurrencyEnter> playerCurrencyEnterList) {
        // toMap expects at most one row per player and type; duplicate UUID keys would make it
        // throw.
        Map<UUID, PlayerCurrencyEnter> playerCurrencyEnterListMap = playerCurrencyEnterList.stream().collect(Collectors.toMap(PlayerCurrencyEnter::getPlayerUuid, s -> s));
        List<PlayerCurrencyEnter> enterList = new ArrayList<>();
        for (UUID playerUuid : playerUuidList) {
            if (playerCurrencyEnterListMap.containsKey(playerUuid)) {
                continue;
            }
            OfflinePlayer offlinePlayer = BaseUtil.getOfflinePlayer(playerUuid);
            PlayerCurrencyEnter economyEnter = new PlayerCurrencyEnter();
            economyEnter.setType(type);
            // Stores the current player name, or "未知玩家" when it is empty.
            economyEnter.setPlayerName(StrUtil.isNotEmpty(offlinePlayer.getName()) ? offlinePlayer.getName() : "未知玩家");
            economyEnter.setPlayerUuid(playerUuid);
            // New rows start with zero balance and zero total.
            economyEnter.setBalance(0L);
            economyEnter.setTotal(0L);
            enterList.add(economyEnter);
        }
        // The insert is skipped when every player already had a row.
        if (CollUtil.isNotEmpty(enterList)) {
            Db.use(PlayerCurrencyEnter.class).execution().insertBatch(enterList);
        }
    }
}
