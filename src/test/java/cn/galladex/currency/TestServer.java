/*
 * Shared harness for the tests: one temporary server folder per JVM, and System.out redirected
 * into an in-memory buffer. output returns the whole buffer, and console returns only the slice
 * printed during one command.
 */
package cn.galladex.currency;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.bukkit.craftbukkit.Main;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * 测试用: 在替身服务器中启动插件 (每个测试类一个), 并截取它打印的内容
 */
public class TestServer {
    /**
     * Created once when the class loads, so every start in the same JVM reuses this folder and the
     * files already in it.
     */
    public static final File ROOT = createRoot();
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    private static File createRoot() {
        try {
            return Files.createTempDirectory("server").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void start() throws Exception {
        // Autoflush makes each println reach the buffer at once, so reads right after a command
        // see it.
        System.setOut(new PrintStream(OUT, true, "UTF-8"));
        Main.start(ROOT);
    }

    public static String output() {
        return new String(OUT.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * 执行一行控制台输入
     *
     * @return 这期间打印的内容
     */
    public static String console(String line) throws Exception {
        int from = OUT.size();
        Main.console(line);
        byte[] bytes = OUT.toByteArray();
        // Decodes only the bytes written after the snapshot; a size going from 120 to 150 gives 30
        // bytes.
        return new String(bytes, from, bytes.length - from, StandardCharsets.UTF_8);
    }

    /**
     * 等待条件成立, 最多 5 秒
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls 500 times at 10 ms, about five seconds, then checks once more so a late success
        // still passes.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10L);
        }
        if (!condition.getAsBoolean()) {
            fail("等待超时, 输出:\n" + output());
        }
    }
}
