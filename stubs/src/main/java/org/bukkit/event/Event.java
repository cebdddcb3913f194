package org.bukkit.event;

/**
 * 替身 (stand-in): Bukkit 的事件
 */
public abstract class Event {

    /**
     * isAsync is ignored; Bukkit keeps it and checks the calling thread.
     */
    public Event(boolean isAsync) {
    }

    public abstract HandlerList getHandlers();
}
