/*
 * Singleton data access for currency log records. Each method builds a fresh Db query on
 * PlayerCurrencyLogEnter and runs it: list all, single and batch insert, paged lookup for one
 * player, and delete by currency type. The listener's flush task writes its batches through
 * addBatch.
 */
package cn.galladex.currency.service;

import cn.galladex.currency.enter.PlayerCurrencyLogEnter;
import cn.galladex.currency.lib.core.StrUtil;
import cn.galladex.currency.lib.db.Db;
import cn.galladex.currency.lib.db.Page;

import java.util.List;
import java.util.UUID;

public class PlayerCurrencyLogService {

    private PlayerCurrencyLogService() {
    }

    private static class SingletonHolder {
        private static final PlayerCurrencyLogService INSTANCE = new PlayerCurrencyLogService();
    }

    public static PlayerCurrencyLogService getInstance() {
        return PlayerCurrencyLogService.SingletonHolder.INSTANCE;
    }

    public List<PlayerCurrencyLogEnter> findAll() {
        return Db.use(PlayerCurrencyLogEnter.class).execution().list();
    }

    public void add(PlayerCurrencyLogEnter enter) {
        Db.use(PlayerCurrencyLogEnter.class).execution().insert(enter);
    }

    public void addBatch(List<PlayerCurrencyLogEnter> enterList) {
        Db.use(PlayerCurrencyLogEnter.class).execution().insertBatch(enterList);
    }

    /**
     * The type filter applies only when type is non-empty, so null or "" pages over every currency
     * of that player; rows come newest first by operator time.
     */
    public Page<PlayerCurrencyLogEnter> page(UUID playerUuid, String type, Integer pageNum, Integer pageSize) {
        Db<PlayerCurrencyLogEnter> use = Db.use(PlayerCurrencyLogEnter.class);
        use
                .where()
                .eq(PlayerCurrencyLogEnter::getPlayerUuid, playerUuid)
                .eq(StrUtil.isNotEmpty(type), PlayerCurrencyLogEnter::getType, type)
                .limit(pageNum, pageSize)
                .orderByDesc(PlayerCurrencyLogEnter::getOperatorTime);
        return use.execution().page();
    }

    /**
     * Removes the log rows of this currency type for every player.
     */
    public void deleteByType(String type) {
        Db<PlayerCurrencyLogEnter> db = Db.use(PlayerCurrencyLogEnter.class);
        db.where().eq(PlayerCurrencyLogEnter::getType, type);
        db.execution().delete();
    }
}
