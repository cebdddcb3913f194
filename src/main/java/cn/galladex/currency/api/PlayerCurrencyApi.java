package cn.galladex.currency.api;

import cn.galladex.currency.constants.CurrencyConstants;
import cn.galladex.currency.constants.CurrencyType;
import cn.galladex.currency.enter.PlayerCurrencyEnter;
import cn.galladex.currency.event.PlayerCurrencyChangeSuccessEvent;
import cn.galladex.currency.lib.core.CollUtil;
import cn.galladex.currency.lib.core.MapUtil;
import cn.galladex.currency.service.PlayerCurrencyService;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

/**
 * 货币 API
 *
 */
@SuppressWarnings({"unused", "DuplicatedCode"})
public class PlayerCurrencyApi {

    /**
     * 给予
     */
    private static final String ACTION_GIVE = "give";

    /**
     * 设置
     */
    private static final String ACTION_SET = "set";

    /**
     * 拿走
     */
    private static final String ACTION_TAKE = "take";

    /**
     * 给予单个玩家货币
     *
     * @param playerUuid      玩家 UUID
     * @param type            货币类型
     * @param amount          货币金额
     * @param operatorName    操作人，自定义传参
     * @param operatorReason  操作原因，自定义传参
     * @return boolean
     */
    public static boolean give(@NotNull UUID playerUuid, @NotNull String type, @NotNull Long amount, String operatorName, String operatorReason) {
        // Single-player overloads wrap the player in a one-element list and the amount in a
        // one-entry map, so they share the synchronized batch path and its events.
        return give(Collections.singletonList(playerUuid), MapUtil.of(type, amount), operatorName, operatorReason);
    }

    /**
     * 设置单个玩家货币
     *
     * @param playerUuid      玩家 UUID
     * @param type            货币类型
     * @param amount          货币金额
     * @param operatorName    操作人，自定义传参
     * @param operatorReason  操作原因，自定义传参
     * @return boolean
     */
    public static boolean set(@NotNull UUID playerUuid, @NotNull String type, @NotNull Long amount, String operatorName, String operatorReason) {
        return set(Collections.singletonList(playerUuid), MapUtil.of(type, amount), operatorName, operatorReason);
    }

    /**
     * 拿走单个玩家货币
     *
     * @param playerUuid      玩家 UUID
     * @param type            货币类型
     * @param amount          货币金额
     * @param operatorName    操作人，自定义传参
     * @param operatorReason  操作原因，自定义传参
     * @return boolean
     */
    public static boolean take(@NotNull UUID playerUuid, @NotNull String type, @NotNull Long amount, String operatorName, String operatorReason) {
        return take(Collections.singletonList(playerUuid), MapUtil.of(type, amount), operatorName, operatorReason);
    }

    /**
     * 给予单个玩家多种货币
     *
     * @param playerUuid         玩家 UUID
     * @param currencyChangeMap  货币给予操作数额Map [货币类型，给予数额]
     * @param operatorName       操作人，自定义传参
     * @param operatorReason     操作原因，自定义传参
     * @return boolean
     */
    public static boolean give(@NotNull UUID playerUuid, @NotNull Map<String, Long> currencyChangeMap, String operatorName, String operatorReason) {
        return give(Collections.singletonList(playerUuid), currencyChangeMap, operatorName, operatorReason);
    }

    /**
     * 设置单个玩家多种货币
     *
     * @param playerUuid         玩家 UUID
     * @param currencyChangeMap  货币设置操作数额Map [货币类型，设置后的数额]
     * @param operatorName       操作人，自定义传参
     * @param operatorReason     操作原因，自定义传参
     * @return boolean
     */
    public static boolean set(@NotNull UUID playerUuid, @NotNull Map<String, Long> currencyChangeMap, String operatorName, String operatorReason) {
        return set(Collections.singletonList(playerUuid), currencyChangeMap, operatorName, operatorReason);
    }

    /**
     * 拿走单个玩家多种货币
     *
     * @param playerUuid         玩家 UUID
     * @param currencyChangeMap  货币拿走操作数额Map [货币类型，拿走数额]
     * @param operatorName       操作人，自定义传参
     * @param operatorReason     操作原因，自定义传参
     * @return boolean
     */
    public static boolean take(@NotNull UUID playerUuid, @NotNull Map<String, Long> currencyChangeMap, String operatorName, String operatorReason) {
        return take(Collections.singletonList(playerUuid), currencyChangeMap, operatorName, operatorReason);
    }

    /**
     * 给予多个玩家多种货币
     *
     * @param playerUuidList     玩家 UUID 列表
     * @param currencyChangeMap  货币给予操作数额Map [货币类型，给予数额]
     * @param operatorName       操作人，自定义传参
     * @param operatorReason     操作原因，自定义传参
     * @return boolean
     */
    public static synchronized boolean give(@NotNull List<UUID> playerUuidList, @NotNull Map<String, Long> currencyChangeMap, String operatorName, String operatorReason) {
        // Synchronized on the class, so give, set and take never interleave their snapshot and
        // change. Null arguments throw NullPointerException. An empty list returns false before
        // the service is touched. An empty map is not rejected here.
        Objects.requireNonNull(playerUuidList);
        Objects.requireNonNull(currencyChangeMap);
        if (CollUtil.isEmpty(playerUuidList)) {
            return false;
        }
        // 获取变更操作前所有货币及额度
        Map<String, Map<UUID, Long>> oldBalanceMap = getBalanceMap(playerUuidList, currencyChangeMap);
        // 执行货币数额变更操作
        boolean rst = PlayerCurrencyService.getInstance().give(playerUuidList, currencyChangeMap);
        // Events fire only when the service reports success.
        if (rst) {
            // 触发货币操作成功事件，通知所有订阅者
            sendLogEvent(ACTION_GIVE, currencyChangeMap, operatorName, operatorReason, playerUuidList, oldBalanceMap);
        }
        return rst;
    }

    /**
     * 设置多个玩家多种货币
     *
     * @param playerUuidList     玩家 UUID 列表
     * @param currencyChangeMap  货币设置操作数额Map [货币类型，设置后的数额]
     * @param operatorName       操作人，自定义传参
     * @param operatorReason     操作原因，自定义传参
     * @return boolean
     */
    public static synchronized boolean set(@NotNull List<UUID> playerUuidList, @NotNull Map<String, Long> currencyChangeMap, String operatorName, String operatorReason) {
        // Same rules as give: class-level lock, NullPointerException on null arguments, false on
        // an empty list.
        Objects.requireNonNull(playerUuidList);
        Objects.requireNonNull(currencyChangeMap);
        if (CollUtil.isEmpty(playerUuidList)) {
            return false;
        }
        // 获取变更操作前所有货币及额度
        Map<String, Map<UUID, Long>> oldBalanceMap = getBalanceMap(playerUuidList, currencyChangeMap);
        // 执行货币数额变更操作
        boolean rst = PlayerCurrencyService.getInstance().set(playerUuidList, currencyChangeMap);
        if (rst) {
            // 触发货币操作成功事件，通知所有订阅者
            sendLogEvent(ACTION_SET, currencyChangeMap, operatorName, operatorReason, playerUuidList, oldBalanceMap);
        }
        return rst;
    }

    /**
     * 拿走多个玩家多种货币
     *
     * @param playerUuidList     玩家 UUID 列表
     * @param currencyChangeMap  货币拿走操作数额Map [货币类型，拿走额度]
     * @param operatorName       操作人，自定义传参
     * @param operatorReason     操作原因，自定义传参
     * @return boolean
     */
    public static synchronized boolean take(@NotNull List<UUID> playerUuidList, @NotNull Map<String, Long> currencyChangeMap, String operatorName, String operatorReason) {
        // Same rules as give: class-level lock, NullPointerException on null arguments, false on
        // an empty list.
        Objects.requireNonNull(playerUuidList);
        Objects.requireNonNull(currencyChangeMap);
        if (CollUtil.isEmpty(playerUuidList)) {
            return false;
        }
        // 获取变更操作前所有货币及额度
        Map<String, Map<UUID, Long>> oldBalanceMap = getBalanceMap(playerUuidList, currencyChangeMap);
        // 执行货币数额变更操作
        boolean rst = PlayerCurrencyService.getInstance().take(playerUuidList, currencyChangeMap);
        if (rst) {
            // 触发货币操作成功事件，通知所有订阅者
            sendLogEvent(ACTION_TAKE, currencyChangeMap, operatorName, operatorReason, playerUuidList, oldBalanceMap);
        }
        return rst;
    }

    /**
     * 查询货币数额
     *
     * @param playerUuid 玩家 UUID
     * @param type       货币类型
     * @return 货币数额
     */
    public static Long look(@NotNull UUID playerUuid, @NotNull String type) {
        Objects.requireNonNull(type);
        Objects.requireNonNull(playerUuid);
        Optional<PlayerCurrencyEnter> economyOptional = PlayerCurrencyService.getInstance().findByPlayerUuid(playerUuid, type);
        // A player with no record reads as 0, never null.
        return economyOptional.map(PlayerCurrencyEnter::getBalance).orElse(0L);
    }

    /**
     * 查询多个用户某种货币数额
     *
     * @param playerUuidList 玩家 UUID列表
     * @param type           货币类型
     * @return Map<UUID, Long> 货币数额
     */
    public static Map<UUID, Long> look(@NotNull List<UUID> playerUuidList, @NotNull String type) {
        Objects.requireNonNull(type);
        Objects.requireNonNull(playerUuidList);
        if (CollUtil.isEmpty(playerUuidList)) {
            return Collections.emptyMap();
        }
        List<PlayerCurrencyEnter> playerCurrencyEnterList = PlayerCurrencyService.getInstance().findByPlayerUuidListAndType(playerUuidList, type);
        // Players without a record are absent from the result rather than mapped to 0. toMap
        // throws IllegalStateException if two records share a UUID.
        return playerCurrencyEnterList.stream()
                .collect(Collectors.toMap(PlayerCurrencyEnter::getPlayerUuid, PlayerCurrencyEnter::getBalance));
    }

    /**
     * 查询单个用户多种货币数额
     *
     * @param playerUuid    玩家 UUID
     * @param typeList      货币类型
     * @return Map<String, Long> 货币数额
     */
    public static Map<String, Long> look(@NotNull UUID playerUuid, @NotNull List<String> typeList) {
        Objects.requireNonNull(playerUuid);
        Objects.requireNonNull(typeList);
        if (CollUtil.isEmpty(typeList)) {
            return Collections.emptyMap();
        }
        List<PlayerCurrencyEnter> playerCurrencyEnterList = PlayerCurrencyService.getInstance().findByPlayerUuidAndTypeList(playerUuid, typeList);
        // Types without a record are absent from the result. toMap throws IllegalStateException if
        // two records share a type.
        return playerCurrencyEnterList.stream()
                .collect(Collectors.toMap(PlayerCurrencyEnter::getType, PlayerCurrencyEnter::getBalance));
    }

    /**
     * 查询货币总量
     *
     * @param playerUuid 玩家 UUID
     * @param type       货币类型
     * @return 货币数额
     */
    public static Long lookTotal(@NotNull UUID playerUuid, @NotNull String type) {
        Objects.requireNonNull(type);
        Objects.requireNonNull(playerUuid);
        Optional<PlayerCurrencyEnter> economyOptional = PlayerCurrencyService.getInstance().findByPlayerUuid(playerUuid, type);
        // Reads the total field rather than the balance. A missing record reads as 0.
        return economyOptional.map(PlayerCurrencyEnter::getTotal).orElse(0L);
    }

    /**
     * 查询本插件支持的所有货币类型
     *
     * @return 所有货币类型
     */
    public static List<String> findAllType() {
        return CurrencyType.getAll();
    }

    /**
     * 注册货币类型
     *
     * @param plugin 插件对象
     * @param desc   货币命令描述
     * @return true:注册成功，false:注册失败
     */
    public static boolean register(Plugin plugin, String desc) {
        // The plugin's name becomes the currency type.
        return register(plugin.getName(), desc);
    }

    /**
     * 注销货币类型
     *
     * @param plugin 插件对象
     */
    public static void unregister(Plugin plugin) {
        unregister(plugin.getName());
    }

    /**
     * 注册货币类型
     *
     * @param type 货币类型名称
     * @param desc 货币命令描述
     * @return true:注册成功，false:注册失败
     */
    public static boolean register(String type, String desc) {
        Objects.requireNonNull(type);
        Objects.requireNonNull(desc);
        // An existing type is never overwritten; the call returns false instead.
        if (CurrencyType.exist(type)) {
            return false;
        }
        CurrencyConstants.API_REGISTER_CURRENCY_MAP.put(type, desc);
        return true;
    }

    /**
     * 注销货币类型
     *
     * @param type 货币类型名称
     */
    public static void unregister(String type) {
        Objects.requireNonNull(type);
        CurrencyConstants.API_REGISTER_CURRENCY_MAP.remove(type);
    }

    /**
     * 获取货币命令描述
     *
     * @param type 货币类型名称
     * @return 货币命令对应的描述
     */
    public static String getDesc(String type) {
        Objects.requireNonNull(type);
        return CurrencyType.getDesc(type);
    }

    /**
     * 触发货币变更事件
     *
     * @param action            给予、设置、拿走
     * @param currencyChangeMap 货币操作数额Map [货币类型，操作数额]
     * @param operatorName      操作人，自定义传参
     * @param operatorReason    操作原因，自定义传参
     * @param playerUuidList    玩家 UUID列表
     * @param oldBalanceMap     货币余额Map [货币类型，玩家列表数额]
     */
    private static void sendLogEvent(String action, Map<String, Long> currencyChangeMap, String operatorName, String operatorReason, List<UUID> playerUuidList, Map<String, Map<UUID, Long>> oldBalanceMap) {
        // Fires one event per currency type and player pair. A UUID listed twice gets two events.
        // The new balance is computed from the snapshot, not read back from storage. For example,
        // give 100 on 250 gives new 350 and change +100. Set 50 on 200 gives change -150. Take 30
        // from 10 gives new -20 and change -30. A null amount throws NullPointerException when
        // unboxed.
        for (String type : currencyChangeMap.keySet()) {
            Long amount = currencyChangeMap.get(type);
            for (UUID playerUuid : playerUuidList) {
                // get(type) is never null because getBalanceMap adds an entry for every key of the
                // same map. A player missing from the snapshot counts as 0.
                Long oldBalance = oldBalanceMap.get(type).getOrDefault(playerUuid, 0L);
                Long newBalance;
                switch (action) {
                    case ACTION_GIVE:
                        newBalance = oldBalance + amount;
                        break;
                    case ACTION_SET:
                        newBalance = amount;
                        break;
                    case ACTION_TAKE:
                        newBalance = oldBalance - amount;
                        break;
                    // Unreachable from give, set and take, which pass only the three constants.
                    default:
                        throw new IllegalArgumentException("不支持的货币操作类型: " + action);
                }
                // The change passed on is newBalance minus oldBalance, so for set it can be
                // negative.
                PlayerCurrencyChangeSuccessEvent.callEvent(playerUuid, type, newBalance - oldBalance, newBalance, operatorName, operatorReason);
            }
        }
    }

    /**
     * 获取货币余额Map
     *
     * @param playerUuidList     玩家 UUID 列表
     * @param currencyChangeMap  货币操作数额Map [货币类型，操作数额]
     * @return 货币余额Map [货币类型，玩家列表数额]
     */
    private static Map<String, Map<UUID, Long>> getBalanceMap(List<UUID> playerUuidList, Map<String, Long> currencyChangeMap) {
        // Holds one inner map per currency type being changed.
        Map<String, Map<UUID, Long>> balanceMap = MapUtil.newHashMapWithExpectedSize(currencyChangeMap.size());

        // 遍历每个货币类型，如果不存在则初始化
        for (String type : currencyChangeMap.keySet()) {
            // Makes one service call per type, creating missing records so every player has a
            // starting balance.
            List<PlayerCurrencyEnter> playerCurrencyEnterList = PlayerCurrencyService.getInstance().getOrInit(playerUuidList, type);
            // toMap throws IllegalStateException if two returned records share a UUID.
            Map<UUID, Long> playerBalanceMap = playerCurrencyEnterList.stream()
                    .collect(Collectors.toMap(PlayerCurrencyEnter::getPlayerUuid, PlayerCurrencyEnter::getBalance));
            balanceMap.put(type, playerBalanceMap);
        }
        return balanceMap;
    }

}
