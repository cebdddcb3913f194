package org.bukkit.event;

/**
 * 替身 (stand-in): Bukkit 的事件
 */
public abstract class Event {
    private final boolean async;

    public Event(boolean isAsync) {
        this.async = isAsync;
    }

    public final boolean isAsynchronous() {
        return async;
    }

    public abstract HandlerList getHandlers();
}
