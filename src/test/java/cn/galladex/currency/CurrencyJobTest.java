/*
 * Writes a scheduled.yml with three daily tasks set to the current minute, reloads it through
 * ConfigUtil and CurrencyJob, and checks console output and balances. Only the valid task pays the
 * online player. The other two tasks, with an unknown currency and with an unsupported playerType,
 * are each reported and skipped.
 */
package cn.galladex.currency;

import cn.galladex.currency.api.PlayerCurrencyApi;
import cn.galladex.currency.lib.core.DateUtil;
import cn.galladex.currency.util.ConfigUtil;
import cn.galladex.currency.util.CurrencyJob;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.bukkit.craftbukkit.Main;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CurrencyJobTest {

    @Test
    void dailyTaskGivesOnlinePlayers() throws Exception {
        TestServer.start();
        UUID online = Main.join("Online").getUniqueId();
        // 避开分钟交界
        if (Calendar.getInstance().get(Calendar.SECOND) >= 55) {
            Thread.sleep(6000L);
        }
        String time = DateUtil.format(new Date(), "HH:mm");
        String yml = "tasks:\n"
                + "  reward:\n    enable: true\n    cycle: daily\n    time: '" + time + "'\n    action: give\n    reason: 每日\n"
                + "    playerType: online\n    currencies:\n      gold: 7\n"
                + "  unknownType:\n    enable: true\n    cycle: daily\n    time: '" + time + "'\n    action: give\n"
                + "    playerType: online\n    currencies:\n      nosuch: 3\n"
                + "  unknownPlayerType:\n    enable: true\n    cycle: daily\n    time: '" + time + "'\n    action: give\n"
                + "    playerType: everyone\n    currencies:\n      point: 9\n";
        Files.write(new File(TestServer.ROOT, "plugins/PlayerCurrency/scheduled.yml").toPath(), yml.getBytes(StandardCharsets.UTF_8));
        ConfigUtil.init();
        CurrencyJob.init();

        // The playerType warning serves as the signal that the tasks have run; the checks below
        // assume the other tasks finished by then.
        TestServer.await(() -> TestServer.output().contains("playerType仅支持online/offline: everyone"));
        String output = TestServer.output();
        assertTrue(output.contains("定时任务执行完成: tasks.reward,本次变更玩家数:1,结果:true"), output);
        assertTrue(output.contains("货币类型不存在: nosuch"), output);
        assertEquals(7L, PlayerCurrencyApi.look(online, "gold"));
        assertEquals(0L, PlayerCurrencyApi.look(online, "point"));
    }
}
