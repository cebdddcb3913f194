/*
 * Bukkit event fired after a player's currency changes. It carries the player, type, change,
 * resulting balance, and who made the change and why. Callers go through callEvent, which builds
 * the event and dispatches it on the current thread.
 */
package cn.galladex.currency.event;

import java.util.UUID;

import lombok.Getter;
import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * 货币变更成功事件, 在服务器主线程外触发时为异步事件
 *
 */
@Getter
public class PlayerCurrencyChangeSuccessEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * 玩家 UUID
     */
    private final UUID playerUuid;

    /**
     * 货币类型
     */
    private final String type;

    /**
     * 变更值
     */
    private final Long change;

    /**
     * 变更后余额
     */
    private final Long balance;

    /**
     * 操作人
     */
    private final String operatorName;

    /**
     * 操作原因
     */
    private final String operatorReason;

    private PlayerCurrencyChangeSuccessEvent(UUID playerUuid, String type, Long change, Long balance, String operatorName, String operatorReason) {
        // The async flag follows the thread that constructs the event. Because callEvent
        // constructs and dispatches in one call, the flag matches the thread Bukkit fires it on,
        // which Bukkit checks for async events.
        super(!Bukkit.isPrimaryThread());
        this.playerUuid = playerUuid;
        this.type = type;
        this.change = change;
        this.balance = balance;
        this.operatorName = operatorName;
        this.operatorReason = operatorReason;
    }

    /**
     * 触发事件
     */
    public static void callEvent(UUID playerUuid, String type, Long change, Long balance, String operatorName, String operatorReason) {
        Bukkit.getPluginManager().callEvent(new PlayerCurrencyChangeSuccessEvent(playerUuid, type, change, balance, operatorName, operatorReason));
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return HANDLERS;
    }

    /**
     * Static lookup Bukkit uses to find the shared handler list when listeners register.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
