package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 替身 (stand-in): Bukkit 的调度器; 一刻 (tick) 为 50 毫秒, 同步任务在 "Server thread" 上运行
 */
public class BukkitScheduler {
    private static final long TICK_MILLIS = 50L;
    private final ThreadFactory threadFactory = runnable -> {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    };
    private final ExecutorService main = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = threadFactory.newThread(runnable);
        thread.setName("Server thread");
        return thread;
    });
    private final ExecutorService async = Executors.newCachedThreadPool(threadFactory);
    private final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2, threadFactory);
    private final Map<Plugin, List<Future<?>>> tasks = new ConcurrentHashMap<>();
    private final AtomicInteger runningAsync = new AtomicInteger();

    /**
     * Not recorded in tasks, so cancelTasks cannot stop it, unlike Bukkit.
     */
    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        runningAsync.incrementAndGet();
        async.execute(() -> {
            try {
                safe(task).run();
            } finally {
                runningAsync.decrementAndGet();
            }
        });
    }

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        keep(plugin, timer.schedule(() -> main.execute(safe(task)), delay * TICK_MILLIS, TimeUnit.MILLISECONDS));
    }

    public void runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        // Runs on the two-thread timer pool itself, so long tasks can delay other timed tasks;
        // Bukkit hands them to its async worker pool.
        keep(plugin, timer.schedule(safe(task), delay * TICK_MILLIS, TimeUnit.MILLISECONDS));
    }

    public void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        keep(plugin, timer.scheduleAtFixedRate(safe(task), delay * TICK_MILLIS, period * TICK_MILLIS, TimeUnit.MILLISECONDS));
    }

    public void cancelTasks(Plugin plugin) {
        List<Future<?>> futures = tasks.remove(plugin);
        if (futures != null) {
            futures.forEach(future -> future.cancel(false));
        }
    }

    public boolean isPrimaryThread() {
        return "Server thread".equals(Thread.currentThread().getName());
    }

    /**
     * 替身服务器用: 在 Server thread 上运行并等待结果
     */
    public <T> T callSync(Callable<T> task) throws Exception {
        return main.submit(task).get();
    }

    /**
     * 替身服务器用: 等待立即执行的异步任务 (如异步命令) 全部结束
     */
    public void awaitAsync() throws InterruptedException {
        while (runningAsync.get() > 0) {
            Thread.sleep(5L);
        }
    }

    private void keep(Plugin plugin, Future<?> future) {
        tasks.computeIfAbsent(plugin, key -> new CopyOnWriteArrayList<>()).add(future);
    }

    /**
     * 与服务器一样, 任务抛出的异常只打印, 周期任务继续运行
     */
    private static Runnable safe(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        };
    }
}
