/*
 * Turns each successful currency change into a log record and writes records to the database in
 * batches off the main thread. The event handler only fills a record and adds it to a shared
 * concurrent queue. An atomic flag lets only one flush task be pending at a time. Each flush
 * drains up to 500 records, fills in player names, inserts them, clears the flag and schedules
 * itself again if records remain.
 */
package cn.galladex.currency.listener;

import cn.galladex.currency.constants.CurrencyConstants;
import cn.galladex.currency.enter.PlayerCurrencyLogEnter;
import cn.galladex.currency.event.PlayerCurrencyChangeSuccessEvent;
import cn.galladex.currency.lib.annotation.HandyListener;
import cn.galladex.currency.lib.core.CollUtil;
import cn.galladex.currency.lib.core.StrUtil;
import cn.galladex.currency.lib.internal.HandySchedulerUtil;
import cn.galladex.currency.lib.util.BaseUtil;
import cn.galladex.currency.service.PlayerCurrencyLogService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.OfflinePlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * 修改余额成功事件
 */
@HandyListener
public class PlayerCurrencyListener implements Listener {

    /**
     * 批量写日志大小
     */
    private static final int LOG_BATCH_SIZE = 500;

    /**
     * 日志缓冲队列
     */
    private static final Queue<PlayerCurrencyLogEnter> LOG_QUEUE = new ConcurrentLinkedQueue<>();

    /**
     * 日志刷新任务状态
     */
    private static final AtomicBoolean LOG_TASK_RUNNING = new AtomicBoolean(false);

    @EventHandler
    public void onEvent(PlayerCurrencyChangeSuccessEvent event) {
        // Currency types in NO_LOG_CURRENCY_LIST produce no log record.
        if (CollUtil.contains(CurrencyConstants.NO_LOG_CURRENCY_LIST, event.getType())) {
            return;
        }
        PlayerCurrencyLogEnter logEnter = new PlayerCurrencyLogEnter();
        logEnter.setPlayerUuid(event.getPlayerUuid());
        logEnter.setType(event.getType());
        // Old balance is worked back from the new one: balance 150 after a change of 50 gives 100.
        logEnter.setOldBalance(event.getBalance() - event.getChange());
        logEnter.setChange(event.getChange());
        logEnter.setBalance(event.getBalance());
        logEnter.setOperatorReason(event.getOperatorReason());
        logEnter.setOperatorName(event.getOperatorName());
        // The time is taken when the event is handled, so the batching delay does not shift it.
        logEnter.setOperatorTime(new Date());
        LOG_QUEUE.offer(logEnter);
        scheduleLogTask();
    }

    /**
     * 调度日志刷新任务
     */
    private static void scheduleLogTask() {
        // Only the caller that flips the flag from false to true schedules a task; the others
        // return, because the pending task will also drain their records.
        if (!LOG_TASK_RUNNING.compareAndSet(false, true)) {
            return;
        }
        // The one-tick delay lets records from many events in the same tick go out in one batch.
        HandySchedulerUtil.runTaskLaterAsynchronously(PlayerCurrencyListener::flushLogs, 1L);
    }

    /**
     * 批量刷写日志
     */
    private static void flushLogs() {
        try {
            List<PlayerCurrencyLogEnter> logEnterList = new ArrayList<>(LOG_BATCH_SIZE);
            PlayerCurrencyLogEnter logEnter;
            // The size test comes before poll, so a record is never taken off the queue once the
            // batch already holds 500.
            while (logEnterList.size() < LOG_BATCH_SIZE && (logEnter = LOG_QUEUE.poll()) != null) {
                OfflinePlayer offlinePlayer = BaseUtil.getOfflinePlayer(logEnter.getPlayerUuid());
                // Names are looked up here on the async task, falling back to "未知玩家" when the name
                // is empty.
                logEnter.setPlayerName(StrUtil.isNotEmpty(offlinePlayer.getName()) ? offlinePlayer.getName() : "未知玩家");
                logEnterList.add(logEnter);
            }
            if (CollUtil.isNotEmpty(logEnterList)) {
                PlayerCurrencyLogService.getInstance().addBatch(logEnterList);
            }
        } finally {
            // Clearing the flag in finally lets later events schedule a flush even if the insert
            // throws.
            LOG_TASK_RUNNING.set(false);
            // Checking again after the flag is cleared catches records left over past the 500
            // limit or added while this task was running.
            if (CollUtil.isNotEmpty(LOG_QUEUE)) {
                scheduleLogTask();
            }
        }
    }
}
