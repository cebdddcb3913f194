/*
 * Runs the timed currency tasks defined under "tasks" in scheduled.yml. A timer calls runTasks
 * every 20 ticks off the main thread. For each enabled task whose cycle, day and HH:mm time match
 * now, it applies give, set or take of the configured amounts to all online or all offline players
 * through PlayerCurrencyApi. TASK_LOCK and LAST_RUN_MAP are shared across ticks. SCHEDULED_CONFIG
 * must be loaded by ConfigUtil.init before the first tick.
 */
package cn.galladex.currency.util;

import cn.galladex.currency.api.PlayerCurrencyApi;
import cn.galladex.currency.constants.CurrencyConstants;
import cn.galladex.currency.constants.CurrencyType;
import cn.galladex.currency.lib.core.CollUtil;
import cn.galladex.currency.lib.core.DateUtil;
import cn.galladex.currency.lib.core.MapUtil;
import cn.galladex.currency.lib.core.StrUtil;
import cn.galladex.currency.lib.internal.HandySchedulerUtil;
import cn.galladex.currency.lib.util.HandyConfigUtil;
import cn.galladex.currency.lib.util.MessageUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Entity;

public class CurrencyJob {

    /**
     * Only static members are used, so no instances are made.
     */
    private CurrencyJob() {
    }

    /**
     * One permit, so a run still going when the next check ticks is skipped rather than run twice
     * at once.
     */
    private static final Semaphore TASK_LOCK = new Semaphore(1);
    /**
     * 各任务上次执行的分钟, 同一分钟只执行一次
     */
    private static final Map<String, String> LAST_RUN_MAP = MapUtil.of();
    /**
     * Each child key of this section is one task, e.g. tasks.dailyBonus has the path
     * "tasks.dailyBonus".
     */
    private static final String ROOT = "tasks";
    /**
     * Passed as the operator to PlayerCurrencyApi for every change this job makes.
     */
    private static final String OPERATOR_NAME = "定时任务";
    private static final String ACTION_GIVE = "give";
    private static final String ACTION_SET = "set";
    private static final String ACTION_TAKE = "take";
    private static final String CYCLE_DAILY = "daily";
    private static final String CYCLE_WEEKLY = "weekly";
    private static final String CYCLE_MONTHLY = "monthly";

    /**
     * 初始化
     */
    public static void init() {
        // 1s 检查一次, 服务器卡顿拉长定时器时也不会跳过设定的那一分钟
        HandySchedulerUtil.runTaskTimerAsynchronously(() -> runTasks(new Date()), 1L, 20L);
    }

    private static void runTasks(Date now) {
        // tryAcquire does not wait, so an overlapping tick returns at once instead of queuing.
        if (!TASK_LOCK.tryAcquire()) {
            return;
        }
        // Releasing in finally keeps the permit free after an early return or an exception;
        // otherwise every later tick would be skipped.
        try {
            // Task keys are read again on each tick, so config edits take effect without
            // restarting the timer.
            Set<String> taskKeySet = HandyConfigUtil.getKey(ConfigUtil.SCHEDULED_CONFIG, ROOT);
            if (CollUtil.isEmpty(taskKeySet)) {
                return;
            }
            for (String taskKey : taskKeySet) {
                runOneTask(taskKey, now);
            }
        } finally {
            TASK_LOCK.release();
        }
    }

    private static void runOneTask(String taskKey, Date now) {
        String path = ROOT + "." + taskKey;
        // A task with no enable key is treated as off.
        if (!ConfigUtil.SCHEDULED_CONFIG.getBoolean(path + ".enable", false)) {
            return;
        }
        String cycle = ConfigUtil.SCHEDULED_CONFIG.getString(path + ".cycle");
        if (StrUtil.isEmpty(cycle)) {
            return;
        }

        // The due check comes before the minute check, so LAST_RUN_MAP only records minutes in
        // which the task was due.
        if (!isDueExecute(path, cycle, now)) {
            return;
        }
        String minute = DateUtil.format(now, "yyyy-MM-dd HH:mm");
        // put returns the previous minute recorded for this path; if a tick earlier in the same
        // minute already stored it, this tick returns. The minute is recorded before sendReward,
        // so a reward that fails is not retried in that minute.
        if (minute.equals(LAST_RUN_MAP.put(path, minute))) {
            return;
        }
        sendReward(path);
    }

    /**
     * 是否到执行时间了
     *
     * @param path  路径
     * @param cycle 周期
     * @param now   当前时间
     * @return 结果
     */
    private static boolean isDueExecute(String path, String cycle, Date now) {
        // A task without a time is never due.
        String time = ConfigUtil.SCHEDULED_CONFIG.getString(path + ".time");
        if (StrUtil.isEmpty(time)) {
            return false;
        }

        // Exact string match, so a time like "8:00" never fires against "08:00"; LAST_RUN_MAP makes
        // each minute run at most once per day.
        if (!DateUtil.format(now, "HH:mm").equals(time)) {
            return false;
        }

        // Cycle names match without regard to case.
        if (CYCLE_DAILY.equalsIgnoreCase(cycle)) {
            return true;
        }

        if (CYCLE_WEEKLY.equalsIgnoreCase(cycle)) {
            // A missing dayOfWeek reads as 0.
            int targetWeek = ConfigUtil.SCHEDULED_CONFIG.getInt(path + ".dayOfWeek");
            return DateUtil.dayOfWeekEnum(now).intValue() == targetWeek;
        }

        if (CYCLE_MONTHLY.equalsIgnoreCase(cycle)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            int targetDay = ConfigUtil.SCHEDULED_CONFIG.getInt(path + ".day");
            // Day of month runs 1 to 31, so a missing day (read as 0) never matches, and day 31
            // never fires in shorter months.
            return calendar.get(Calendar.DAY_OF_MONTH) == targetDay;
        }
        // An unknown cycle is never due.
        return false;
    }

    /**
     * 发奖励
     *
     * @param path 配置
     */
    private static void sendReward(String path) {
        String action = ConfigUtil.SCHEDULED_CONFIG.getString(path + ".action");
        String reason = ConfigUtil.SCHEDULED_CONFIG.getString(path + ".reason");

        if (StrUtil.isEmpty(action)) {
            return;
        }
        // Each empty precondition returns without running any change.
        Map<String, Long> currencyChangeMap = getCurrencyChangeMap(path);
        if (currencyChangeMap.isEmpty()) {
            return;
        }
        List<UUID> playerUuidList = getPlayerUuidList(path);
        if (CollUtil.isEmpty(playerUuidList)) {
            return;
        }
        boolean rst;
        // The action is matched without regard to case against give, set and take.
        switch (action.toLowerCase()) {
            case ACTION_GIVE:
                rst = PlayerCurrencyApi.give(playerUuidList, currencyChangeMap, OPERATOR_NAME, reason);
                break;
            case ACTION_SET:
                rst = PlayerCurrencyApi.set(playerUuidList, currencyChangeMap, OPERATOR_NAME, reason);
                break;
            case ACTION_TAKE:
                rst = PlayerCurrencyApi.take(playerUuidList, currencyChangeMap, OPERATOR_NAME, reason);
                break;
            // An unknown action returns without a console message, after the currency map and
            // player list were built.
            default:
                // 啥都不做
                return;
        }
        // rst is the boolean returned by PlayerCurrencyApi for the whole batch.
        MessageUtil.sendConsoleMessage("定时任务执行完成: " + path + ",本次变更玩家数:" + playerUuidList.size() + ",结果:" + rst);
    }

    /**
     * 获取玩家UUID列表
     *
     * @param path 路径
     * @return 结果
     */
    private static List<UUID> getPlayerUuidList(String path) {
        // If playerType is missing, the task targets offline players.
        String playerType = ConfigUtil.SCHEDULED_CONFIG.getString(path + ".playerType", CurrencyConstants.OFFLINE);
        if (CurrencyConstants.ONLINE.equalsIgnoreCase(playerType)) {
            return Bukkit.getOnlinePlayers().stream().map(Entity::getUniqueId).collect(Collectors.toList());
        } else if (CurrencyConstants.OFFLINE.equalsIgnoreCase(playerType)) {
            // Bukkit.getOfflinePlayers covers every player the server has a record of, so this
            // includes players who are online now.
            return Arrays.stream(Bukkit.getOfflinePlayers()).map(OfflinePlayer::getUniqueId).collect(Collectors.toList());
        } else {
            MessageUtil.sendConsoleMessage("定时任务执行失败, playerType仅支持online/offline: " + playerType + ", path=" + path);
            // The empty list makes sendReward return without changing anything.
            return Collections.emptyList();
        }
    }

    /**
     * 获取货币变更信息
     *
     * @param path 配置信息
     * @return 结果
     */
    private static Map<String, Long> getCurrencyChangeMap(String path) {
        Map<String, Long> map = MapUtil.of();
        // Each key under currencies is a currency type and its value the amount, e.g.
        // currencies.gold: 100.
        Set<String> currencySet = HandyConfigUtil.getKey(ConfigUtil.SCHEDULED_CONFIG, path + ".currencies");
        if (CollUtil.isNotEmpty(currencySet)) {
            for (String type : currencySet) {
                // An unknown type is logged and skipped, and the other types are still applied.
                if (!CurrencyType.exist(type)) {
                    MessageUtil.sendConsoleMessage("定时任务执行失败, 货币类型不存在: " + type + ", path=" + path);
                    continue;
                }
                // A missing amount reads as 0, and 0 is accepted.
                long amount = ConfigUtil.SCHEDULED_CONFIG.getLong(path + ".currencies." + type, 0L);
                if (amount < 0) {
                    MessageUtil.sendConsoleMessage("定时任务执行失败, amount不能小于0: " + amount + ", path=" + path + ".currencies." + type);
                    continue;
                }
                map.put(type, amount);
            }
        }
        // May be empty if every entry was skipped, which makes sendReward return.
        return map;
    }
}
