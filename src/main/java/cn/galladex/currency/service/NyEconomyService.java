package cn.galladex.currency.service;

import cn.galladex.currency.enter.NyEconomyEnter;
import cn.galladex.currency.lib.db.Db;

import java.util.List;

/**
 * Lazily created singleton that lists every NyEconomyEnter row through Db; the holder class
 * creates the instance only when getInstance is first called.
 */
public class NyEconomyService {

    private NyEconomyService() {
    }

    private static class SingletonHolder {
        private static final NyEconomyService INSTANCE = new NyEconomyService();
    }

    public static NyEconomyService getInstance() {
        return NyEconomyService.SingletonHolder.INSTANCE;
    }

    public List<NyEconomyEnter> findAll() {
        return Db.use(NyEconomyEnter.class).execution().list();
    }
}
