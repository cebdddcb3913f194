/*
 * Runs work inside one JDBC transaction. tx takes a connection from Db, turns off auto-commit and
 * passes itself to the consumer, which reaches the connection through getConn. It then commits, or
 * rolls back on a RuntimeException. The connection is closed when tx returns, so getConn is only
 * usable inside the consumer.
 */
package cn.galladex.currency.lib.db;

import cn.galladex.currency.lib.util.MessageUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.function.Consumer;

import lombok.Getter;

/**
 * 事务
 */
public class Tx {

    /**
     * 事务连接
     */
    @Getter
    private Connection conn;

    private Tx() {
    }

    public static Tx use() {
        return new Tx();
    }

    /**
     * 执行事务: 正常结束提交, 抛出异常时回滚 (只记录, 不再抛出)
     *
     * @param consumer 事务内容
     */
    public void tx(Consumer<Tx> consumer) {
        try (Connection connection = Db.getConnection()) {
            conn = connection;
            conn.setAutoCommit(false);
            try {
                consumer.accept(this);
                conn.commit();
            } catch (RuntimeException e) {
                conn.rollback();
                MessageUtil.sendConsoleDebugMessage("事务回滚: " + e.getMessage());
            }
        } catch (SQLException e) {
            // SQL errors are only logged, including ones thrown by commit or rollback, so a failed
            // transaction never reaches the caller.
            MessageUtil.sendConsoleMessage("&c事务执行失败: " + e.getMessage());
        }
    }
}
