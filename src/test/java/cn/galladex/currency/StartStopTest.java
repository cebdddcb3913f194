/*
 * Starts the server with a hand-edited language file in place. It checks that startup hooks Vault,
 * prints its banner and load message, fills in missing messages without overwriting edited ones,
 * writes scheduled.yml and registers the Economy service. Stopping must unregister that service.
 */
package cn.galladex.currency;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.Main;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartStopTest {

    @Test
    void startAddsMissingMessagesAndStopRemovesVault() throws Exception {
        // 用户改过的语言文件: 已有的消息保留, 缺少的补上
        File lang = new File(TestServer.ROOT, "plugins/PlayerCurrency/languages/zh_CN.yml");
        lang.getParentFile().mkdirs();
        // The file exists before start, so the plugin must merge into it rather than replace it.
        Files.write(lang.toPath(), "meTitleMsg: 我的货币\n".getBytes(StandardCharsets.UTF_8));

        TestServer.start();
        String output = TestServer.output();
        assertTrue(output.contains("已成功挂钩 Vault"), output);
        assertTrue(output.contains(" |_|   |_|\\__,_|\\__, |"), output);
        assertTrue(output.contains("已成功载入服务器！"), output);
        FileConfiguration langConfig = YamlConfiguration.loadConfiguration(lang);
        assertEquals("我的货币", langConfig.getString("meTitleMsg"));
        // meItemMsg was absent from the written file, so its value must come from the plugin's
        // default.
        assertEquals("&7${type}: &a${number}", langConfig.getString("meItemMsg"));
        assertTrue(new File(TestServer.ROOT, "plugins/PlayerCurrency/scheduled.yml").exists());
        assertNotNull(Bukkit.getServicesManager().load(Economy.class));

        Main.stop();
        assertNull(Bukkit.getServicesManager().load(Economy.class));
    }
}
