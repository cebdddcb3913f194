package org.bukkit;

import org.bukkit.advancement.Advancement;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.Main;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * 替身 (stand-in): Bukkit 服务器入口, 只含插件调用的成员; 玩家由替身服务器 {@link Main} 保存
 */
public final class Bukkit {
    private static final PluginManager PLUGIN_MANAGER = new PluginManager();
    private static final BukkitScheduler SCHEDULER = new BukkitScheduler();
    private static final ServicesManager SERVICES_MANAGER = new ServicesManager();
    private static final CommandMap COMMAND_MAP = new CommandMap();
    private static final UnsafeValues UNSAFE = new UnsafeValues();
    private static final CommandSender CONSOLE = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(message.replaceAll("§.", ""));
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    private Bukkit() {
    }

    public static PluginManager getPluginManager() {
        return PLUGIN_MANAGER;
    }

    public static BukkitScheduler getScheduler() {
        return SCHEDULER;
    }

    public static ServicesManager getServicesManager() {
        return SERVICES_MANAGER;
    }

    public static CommandMap getCommandMap() {
        return COMMAND_MAP;
    }

    public static UnsafeValues getUnsafe() {
        return UNSAFE;
    }

    public static CommandSender getConsoleSender() {
        return CONSOLE;
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return COMMAND_MAP.dispatch(sender, commandLine);
    }

    /**
     * In this stub, any thread named Server thread counts as primary; Bukkit compares against the
     * actual server thread.
     */
    public static boolean isPrimaryThread() {
        return SCHEDULER.isPrimaryThread();
    }

    /**
     * Finds only advancements loaded through UnsafeValues.loadAdvancement here, whereas Bukkit
     * also finds vanilla and datapack advancements.
     */
    public static Advancement getAdvancement(NamespacedKey key) {
        return UNSAFE.advancements.get(key);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return Main.PLAYERS.values().stream().filter(Player::isOnline).collect(Collectors.toList());
    }

    public static OfflinePlayer[] getOfflinePlayers() {
        return Main.PLAYERS.values().toArray(new OfflinePlayer[0]);
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        Player player = Main.PLAYERS.get(name.toLowerCase(Locale.ROOT));
        // 离线模式的 UUID
        return player != null ? player : new Player(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        return Main.PLAYERS.values().stream().filter(p -> p.getUniqueId().equals(uuid)).findFirst().orElseGet(() -> new Player(null, uuid));
    }
}
