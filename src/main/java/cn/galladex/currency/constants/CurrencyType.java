/*
 * Collects the currency types from the keys under "currency" in the main config plus those
 * registered through the API map, and maps a type to its colored display name. getAll rebuilds the
 * list on every call, with config keys first and duplicates removed.
 */
package cn.galladex.currency.constants;

import cn.galladex.currency.lib.constants.BaseConstants;
import cn.galladex.currency.lib.util.HandyConfigUtil;
import cn.galladex.currency.lib.util.LegacyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 货币
 *
 */
public class CurrencyType {

    /**
     * 获取所有的货币类型
     *
     * @return 货币类型
     */
    public static List<String> getAll() {
        // 配置文件种的
        List<String> currencyList = new ArrayList<>(HandyConfigUtil.getKey(BaseConstants.CONFIG, "currency"));
        // 注册的
        currencyList.addAll(CurrencyConstants.API_REGISTER_CURRENCY_MAP.keySet());
        // 去重
        return currencyList.stream().distinct().collect(Collectors.toList());
    }

    /**
     * 货币类型是否存在
     *
     * @param type 货币类型
     * @return true 可以使用
     */
    public static boolean exist(String type) {
        return CurrencyType.getAll().contains(type);
    }

    /**
     * 获取货币描述
     *
     * @param type 货币类型
     * @return 描述
     */
    public static String getDesc(String type) {
        String desc;
        // An API registration wins over a config entry of the same type; a type found in neither
        // shows as the type string itself, e.g. "gold" displays "gold" before color parsing.
        if (CurrencyConstants.API_REGISTER_CURRENCY_MAP.containsKey(type)) {
            desc = CurrencyConstants.API_REGISTER_CURRENCY_MAP.get(type);
        } else {
            desc = BaseConstants.CONFIG.getString("currency." + type, type);
        }
        return LegacyUtil.parseColor(desc);
    }

}
