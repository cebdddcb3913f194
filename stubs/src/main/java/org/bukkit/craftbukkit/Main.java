package org.bukkit.craftbukkit;

import me.clip.placeholderapi.PlaceholderAPI;
import me.xanium.gemseconomy.GemsEconomy;
import net.milkbowl.vault.Vault;
import org.black_ixx.playerpoints.PlayerPoints;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 替身 (stand-in): 代替 Minecraft 服务器的最小宿主程序. 启用替身插件 (Vault, PlaceholderAPI, PlayerPoints,
 * GemsEconomy), 再按 plugin.yml 载入本插件, 然后从标准输入读控制台命令:
 * "命令" 由控制台执行, "名称: 命令" 由该玩家执行 (首次使用时加入), "stop" 停用插件并退出.
 */
public class Main {
    /**
     * 玩过的玩家, 键为小写名称
     */
    public static final Map<String, Player> PLAYERS = new ConcurrentHashMap<>();
    private static final List<JavaPlugin> PLUGINS = new ArrayList<>();
    private static final Pattern PLAYER_LINE = Pattern.compile("^(\\w+): (.*)$");

    public static void main(String[] args) throws Exception {
        start(new File("."));
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null && !"stop".equals(line.trim())) {
            try {
                if (!line.trim().isEmpty()) {
                    console(line.trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stop();
    }

    /**
     * 启用全部插件, 数据目录为 root/plugins/插件名
     */
    public static void start(File root) throws Exception {
        // Plugins are enabled in this fixed list order, then the plugin from plugin.yml; depend
        // and softdepend entries are not read as Bukkit would.
        for (JavaPlugin plugin : Arrays.asList(new Vault(), new PlaceholderAPI(), new PlayerPoints(), new GemsEconomy())) {
            plugin.init(new PluginDescriptionFile(plugin.getClass().getSimpleName(), "stand-in", plugin.getClass().getName()), new File(root, "plugins/" + plugin.getClass().getSimpleName()));
            PLUGINS.add(plugin);
        }
        PluginDescriptionFile description;
        try (InputStream in = Main.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(root, "plugins/" + description.getName()));
        PLUGINS.add(plugin);
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            PluginCommand command = new PluginCommand(entry.getKey());
            // Only aliases are read from each command entry; Bukkit also applies description,
            // usage and permission.
            command.setAliases((List<String>) entry.getValue().getOrDefault("aliases", new ArrayList<>()));
            Bukkit.getCommandMap().register(description.getName(), command);
        }
        Bukkit.getScheduler().callSync(() -> {
            PLUGINS.forEach(Bukkit.getPluginManager()::enablePlugin);
            return null;
        });
    }

    /**
     * 玩家加入 (已在线则直接返回)
     */
    public static Player join(String name) {
        Player player = PLAYERS.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> (Player) Bukkit.getOfflinePlayer(name));
        player.setOnline(true);
        return player;
    }

    /**
     * 执行一行控制台输入, 并等待它的异步部分结束
     */
    public static void console(String line) throws Exception {
        Matcher matcher = PLAYER_LINE.matcher(line);
        CommandSender sender = matcher.matches() ? join(matcher.group(1)) : Bukkit.getConsoleSender();
        String commandLine = matcher.matches() ? matcher.group(2) : line;
        Bukkit.getScheduler().callSync(() -> {
            if (!Bukkit.dispatchCommand(sender, commandLine)) {
                System.out.println("Unknown command: " + commandLine);
            }
            return null;
        });
        Bukkit.getScheduler().awaitAsync();
    }

    /**
     * 倒序停用全部插件
     */
    public static void stop() throws Exception {
        Bukkit.getScheduler().awaitAsync();
        Bukkit.getScheduler().callSync(() -> {
            for (int i = PLUGINS.size() - 1; i >= 0; i--) {
                Bukkit.getPluginManager().disablePlugin(PLUGINS.get(i));
            }
            return null;
        });
    }
}
