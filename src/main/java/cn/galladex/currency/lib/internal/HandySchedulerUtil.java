/*
 * Thin wrappers over the Bukkit scheduler that register every task under InitApi.PLUGIN. Delays
 * and periods are in server ticks. The asynchronous variants run off the main thread, so their
 * tasks should avoid Bukkit calls that need it.
 */
package cn.galladex.currency.lib.internal;

import cn.galladex.currency.lib.InitApi;

import org.bukkit.Bukkit;

/**
 * 调度工具, 任务都属于本插件 (停用时取消)
 */
public class HandySchedulerUtil {

    public static void runTaskAsynchronously(Runnable task) {
        Bukkit.getScheduler().runTaskAsynchronously(InitApi.PLUGIN, task);
    }

    public static void runTaskLater(Runnable task, long delay) {
        Bukkit.getScheduler().runTaskLater(InitApi.PLUGIN, task, delay);
    }

    public static void runTaskLaterAsynchronously(Runnable task, long delay) {
        Bukkit.getScheduler().runTaskLaterAsynchronously(InitApi.PLUGIN, task, delay);
    }

    public static void runTaskTimerAsynchronously(Runnable task, long delay, long period) {
        Bukkit.getScheduler().runTaskTimerAsynchronously(InitApi.PLUGIN, task, delay, period);
    }
}
