/*
 * Bootstraps a plugin through a fluent chain. getInstance stores the plugin in a static field.
 * Each init method scans one package of the plugin's own jar or class directory, instantiates
 * matching classes through their no-argument constructors, and hands them to Bukkit or to the
 * command and database helpers. getInstance must run first, since every scan reads PLUGIN.
 */
package cn.galladex.currency.lib;

import cn.galladex.currency.lib.annotation.HandyListener;
import cn.galladex.currency.lib.annotation.TableName;
import cn.galladex.currency.lib.command.HandyCommandWrapper;
import cn.galladex.currency.lib.command.IHandyCommandEvent;
import cn.galladex.currency.lib.constants.BaseConstants;
import cn.galladex.currency.lib.core.StrUtil;
import cn.galladex.currency.lib.db.Db;
import cn.galladex.currency.lib.internal.HandySchedulerUtil;
import cn.galladex.currency.lib.util.MessageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * 初始化: 命令, 监听器, 数据库, 统计, 版本检查
 */
public class InitApi {

    /**
     * 插件
     */
    public static JavaPlugin PLUGIN;

    private static final InitApi INSTANCE = new InitApi();

    private InitApi() {
    }

    public static InitApi getInstance(JavaPlugin plugin) {
        PLUGIN = plugin;
        return INSTANCE;
    }

    /**
     * 注册包中的子命令, 由与插件同名的主命令分发
     */
    public InitApi initCommand(String packageName) {
        // Each concrete class implementing IHandyCommandEvent is instantiated and added to the
        // shared sub-command map.
        for (Class<?> clazz : getClasses(packageName)) {
            if (IHandyCommandEvent.class.isAssignableFrom(clazz)) {
                HandyCommandWrapper.addCommandEvent((IHandyCommandEvent) newInstance(clazz));
            }
        }
        // plugin.yml must declare a command named exactly like the plugin, since getCommand looks
        // it up by that name.
        PLUGIN.getCommand(PLUGIN.getName()).setExecutor(new HandyCommandWrapper());
        return this;
    }

    /**
     * 注册包中带 {@link HandyListener} 的监听器
     */
    public InitApi initListener(String packageName) {
        for (Class<?> clazz : getClasses(packageName)) {
            // Both conditions must hold; an annotated class that is not a Listener is skipped
            // without notice.
            if (clazz.isAnnotationPresent(HandyListener.class) && Listener.class.isAssignableFrom(clazz)) {
                Bukkit.getPluginManager().registerEvents((Listener) newInstance(clazz), PLUGIN);
            }
        }
        return this;
    }

    /**
     * 注册包中的界面点击监听器 (同 initListener)
     */
    public InitApi initClickEvent(String packageName) {
        return initListener(packageName);
    }

    /**
     * 打开数据目录中的 SQLite 数据库, 建出包中带 {@link TableName} 的表
     */
    public InitApi enableSql(String packageName) {
        List<Class<?>> tableClassList = getClasses(packageName).stream()
                .filter(clazz -> clazz.isAnnotationPresent(TableName.class)).collect(Collectors.toList());
        // The database file is the plugin name plus .db inside the plugin's data folder. Db.enable
        // then creates any missing tables and indexes.
        Db.enable(new File(PLUGIN.getDataFolder(), PLUGIN.getName() + ".db"), tableClassList);
        return this;
    }

    /**
     * bStats 统计
     */
    public InitApi addMetrics(int pluginId) {
        new Metrics(PLUGIN, pluginId);
        return this;
    }

    /**
     * config.yml 的 checkVersionUrl 不为空时, 异步读取最新版本, 与当前版本不同则提示
     */
    public void checkVersion() {
        String checkVersionUrl = BaseConstants.CONFIG.getString("checkVersionUrl");
        if (StrUtil.isEmpty(checkVersionUrl)) {
            return;
        }
        // The HTTP read runs off the main thread, so a slow or unreachable URL does not stall the
        // server.
        HandySchedulerUtil.runTaskAsynchronously(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(checkVersionUrl).openStream(), StandardCharsets.UTF_8))) {
                // Only the first line of the response is used. String.valueOf turns a missing line
                // into the text null before trim.
                String version = String.valueOf(reader.readLine()).trim();
                // Any difference counts, so an older remote version also triggers the notice.
                if (!version.equals(PLUGIN.getDescription().getVersion())) {
                    MessageUtil.sendConsoleMessage("&e发现新版本: " + version + ", 当前版本: " + PLUGIN.getDescription().getVersion());
                }
            } catch (IOException e) {
                MessageUtil.sendConsoleMessage("&c检查版本失败: " + e.getMessage());
            }
        });
    }

    /**
     * 停止本插件的任务
     */
    public static void disable() {
        Bukkit.getScheduler().cancelTasks(PLUGIN);
    }

    /**
     * 插件 jar 或类目录中某包 (含子包) 的具体类
     */
    private static List<Class<?>> getClasses(String packageName) {
        // The trailing slash keeps a sibling package with the same prefix from matching: a.b
        // yields a/b/, which a/bc/X.class does not start with.
        String path = packageName.replace('.', '/') + "/";
        List<Class<?>> classList = new ArrayList<>();
        try {
            // Resolves where the plugin's own classes are loaded from: a class directory or a jar
            // file.
            File source = new File(PLUGIN.getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
            List<String> nameList;
            if (source.isDirectory()) {
                try (Stream<Path> stream = Files.walk(source.toPath())) {
                    // Paths are made relative to the root and use / as separator, so they take the
                    // same form as jar entry names.
                    nameList = stream.map(file -> source.toPath().relativize(file).toString().replace(File.separatorChar, '/')).collect(Collectors.toList());
                }
            } else {
                try (JarFile jarFile = new JarFile(source)) {
                    nameList = jarFile.stream().map(ZipEntry::getName).collect(Collectors.toList());
                }
            }
            for (String name : nameList) {
                // Names containing $ are nested or anonymous classes and are skipped.
                if (name.startsWith(path) && name.endsWith(".class") && !name.contains("$")) {
                    // Strips the six characters of .class and turns slashes into dots, so
                    // a/b/C.class becomes a.b.C. Loading with initialize true runs each class's
                    // static initializer.
                    Class<?> clazz = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), true, PLUGIN.getClass().getClassLoader());
                    if (!clazz.isInterface() && !Modifier.isAbstract(clazz.getModifiers())) {
                        classList.add(clazz);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("扫描包失败: " + packageName, e);
        }
        return classList;
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            // Requires an accessible no-argument constructor. Any reflective failure becomes an
            // IllegalStateException naming the class.
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("无法创建: " + clazz.getName(), e);
        }
    }
}
