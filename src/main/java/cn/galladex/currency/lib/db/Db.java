/*
 * Small SQLite access layer driven by annotated entity classes. enable stores the JDBC URL in a
 * static field and creates tables and indexes, so it must run before any query. Each Db instance
 * accumulates where, set, limit and order parts in its own lists through the inner Where and
 * Update builders. Those builders return themselves rather than an Execution, so callers keep the
 * Db instance and call execution() on it, which turns the parts into one parameterized statement.
 * Column names come from getter method references, and values go only into ? placeholders.
 */
package cn.galladex.currency.lib.db;

import cn.galladex.currency.lib.annotation.TableField;
import cn.galladex.currency.lib.annotation.TableName;

import java.io.File;
import java.io.Serializable;
import java.lang.invoke.SerializedLambda;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;

/**
 * 数据库操作 (SQLite): 列名取自 getter 引用, 值都以参数传入
 *
 * @param <T> 带 {@link TableName} 的实体类
 */
public class Db<T> {

    /**
     * 数据库地址
     */
    private static String url;

    private final Class<T> clazz;
    /**
     * Condition fragments joined with AND, each paired by position with an entry in whereParams.
     */
    private final List<String> whereList = new ArrayList<>();
    private final List<Object> whereParams = new ArrayList<>();
    private final List<String> setList = new ArrayList<>();
    private final List<Object> setParams = new ArrayList<>();
    /**
     * LIMIT and OFFSET values, in that order, bound after the where parameters.
     */
    private final List<Object> limitParams = new ArrayList<>();
    /**
     * Empty unless orderByDesc is called; a later call replaces the earlier clause.
     */
    private String orderBy = "";

    private Db(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * Returns a fresh builder. Reusing one Db instance for a second statement would carry over its
     * earlier conditions and set parts.
     */
    public static <T> Db<T> use(Class<T> clazz) {
        return new Db<>(clazz);
    }

    /**
     * 可序列化的 getter 引用, 用来取列名
     */
    public interface DbFunction<T, R> extends Function<T, R>, Serializable {
    }

    /**
     * Lets run() accept executeQuery or executeUpdate work that throws SQLException.
     */
    private interface SqlFunction<R> {
        R apply(PreparedStatement statement) throws SQLException;
    }

    public Where where() {
        return new Where();
    }

    public Update update() {
        return new Update();
    }

    /**
     * Without a connection, each statement opens its own connection and closes it afterwards.
     */
    public Execution execution() {
        return new Execution(null);
    }

    /**
     * @param conn 事务连接, 用完不关闭
     */
    public Execution execution(Connection conn) {
        return new Execution(conn);
    }

    /**
     * Opens a new connection on every call, using the url set only by enable.
     */
    public static Connection getConnection() throws SQLException {
        return DriverManager.getConnection(url);
    }

    /**
     * 打开数据库文件, 建出缺少的表与索引
     *
     * @param file           数据库文件
     * @param tableClassList 带 {@link TableName} 的实体类
     */
    public static void enable(File file, List<Class<?>> tableClassList) {
        // url is shared by all Db instances, so enabling again points every later query at the new
        // file.
        url = "jdbc:sqlite:" + file.getAbsolutePath();
        try (Connection conn = getConnection(); Statement statement = conn.createStatement()) {
            for (Class<?> tableClass : tableClassList) {
                String tableName = tableClass.getAnnotation(TableName.class).value();
                List<String> columnList = new ArrayList<>();
                List<String> indexList = new ArrayList<>();
                for (Field field : fields(tableClass)) {
                    TableField tableField = field.getAnnotation(TableField.class);
                    String column = "`" + tableField.value() + "` ";
                    // A field whose column is id becomes INTEGER PRIMARY KEY AUTOINCREMENT, and
                    // its notNull and default settings are ignored.
                    if ("id".equals(tableField.value())) {
                        column += "INTEGER PRIMARY KEY AUTOINCREMENT";
                    } else {
                        // String and UUID map to TEXT and every other type to INTEGER, which
                        // covers Long, Integer and Date stored as milliseconds. The default is
                        // quoted, so balance in PlayerCurrencyEnter becomes balance INTEGER NOT
                        // NULL DEFAULT '0'.
                        column += (field.getType() == String.class || field.getType() == UUID.class ? "TEXT" : "INTEGER")
                                + (tableField.notNull() ? " NOT NULL" : "")
                                + (tableField.fieldDefault().isEmpty() ? "" : " DEFAULT '" + tableField.fieldDefault() + "'");
                    }
                    columnList.add(column);
                    if (tableField.indexEnum() == IndexEnum.INDEX) {
                        // The index name is idx_ followed by table and column, e.g.
                        // idx_player_currency_type.
                        indexList.add("CREATE INDEX IF NOT EXISTS `idx_" + tableName + "_" + tableField.value() + "` ON `" + tableName + "` (`" + tableField.value() + "`)");
                    }
                }
                // IF NOT EXISTS leaves an existing table untouched, so a field added to an entity
                // later gets no column here.
                statement.execute("CREATE TABLE IF NOT EXISTS `" + tableName + "` (" + String.join(", ", columnList) + ")");
                for (String index : indexList) {
                    statement.execute(index);
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException("数据库初始化失败: " + url, e);
        }
    }

    /**
     * 条件
     */
    public class Where {

        public Where eq(DbFunction<T, ?> fn, Object value) {
            return eq(true, fn, value);
        }

        /**
         * @param condition 为 false 时不加此条件
         */
        public Where eq(boolean condition, DbFunction<T, ?> fn, Object value) {
            // Lets callers add optional filters inline without an if around the chain.
            if (condition) {
                whereList.add(column(fn) + " = ?");
                whereParams.add(toDb(value));
            }
            return this;
        }

        public Where ge(DbFunction<T, ?> fn, Object value) {
            whereList.add(column(fn) + " >= ?");
            whereParams.add(toDb(value));
            return this;
        }

        public Where in(DbFunction<T, ?> fn, Collection<?> values) {
            // One placeholder per value, so three values give IN (?, ?, ?).
            whereList.add(column(fn) + " IN (" + String.join(", ", Collections.nCopies(values.size(), "?")) + ")");
            values.forEach(value -> whereParams.add(toDb(value)));
            return this;
        }

        /**
         * @param pageNum  页码, 从 1 开始
         * @param pageSize 每页条数
         */
        public Where limit(int pageNum, int pageSize) {
            // pageSize goes first to match LIMIT ? OFFSET ?: page 3 of size 10 gives LIMIT 10
            // OFFSET 20.
            limitParams.add(pageSize);
            limitParams.add((pageNum - 1) * pageSize);
            return this;
        }

        public Where orderByDesc(DbFunction<T, ?> fn) {
            orderBy = " ORDER BY " + column(fn) + " DESC";
            return this;
        }
    }

    /**
     * 更新内容
     */
    public class Update {

        public Update set(DbFunction<T, ?> fn, Object value) {
            setList.add(column(fn) + " = ?");
            setParams.add(toDb(value));
            return this;
        }

        /**
         * fn = fromFn + amount
         */
        public Update add(DbFunction<T, ?> fn, DbFunction<T, ?> fromFn, Object amount) {
            // Both sides are columns, so add(PlayerCurrencyEnter::getBalance,
            // PlayerCurrencyEnter::getBalance, 5) yields balance = balance + ? with 5 bound. The
            // amount is bound as given, without toDb conversion.
            setList.add(column(fn) + " = " + column(fromFn) + " + ?");
            setParams.add(amount);
            return this;
        }

        /**
         * fn = fromFn - amount
         */
        public Update subtract(DbFunction<T, ?> fn, DbFunction<T, ?> fromFn, Object amount) {
            setList.add(column(fn) + " = " + column(fromFn) + " - ?");
            setParams.add(amount);
            return this;
        }
    }

    /**
     * 执行
     */
    public class Execution {
        private final Connection conn;

        private Execution(Connection conn) {
            this.conn = conn;
        }

        public List<T> list() {
            // The LIMIT clause appears only after limit() was called, which keeps the placeholder
            // count equal to the parameter count.
            String limit = limitParams.isEmpty() ? "" : " LIMIT ? OFFSET ?";
            // Parameters follow the SQL order: where values first, then limit values.
            return run("SELECT * FROM " + table() + whereSql() + orderBy + limit, join(whereParams, limitParams), statement -> {
                List<T> list = new ArrayList<>();
                // The result set is read inside the callback, because closing the statement in
                // run() also closes its result set.
                ResultSet resultSet = statement.executeQuery();
                while (resultSet.next()) {
                    list.add(toEnter(resultSet));
                }
                return list;
            });
        }

        public Optional<T> selectOne() {
            // Reads every matching row and returns the first, or an empty Optional when none
            // match.
            List<T> list = list();
            return list.isEmpty() ? Optional.empty() : Optional.of(list.get(0));
        }

        public Page<T> page() {
            // Counts all matching rows ignoring the limit, then list() fetches the page. Without a
            // shared connection, the two queries run on separate connections.
            long total = run("SELECT COUNT(*) FROM " + table() + whereSql(), whereParams, statement -> {
                ResultSet resultSet = statement.executeQuery();
                resultSet.next();
                return resultSet.getLong(1);
            });
            return new Page<>(total, list());
        }

        public int insert(T enter) {
            return insertBatch(Collections.singletonList(enter));
        }

        /**
         * 一条语句插入全部 (id 由数据库生成)
         */
        public int insertBatch(List<T> enterList) {
            List<String> columnList = new ArrayList<>();
            List<Field> fieldList = new ArrayList<>();
            // The same field list supplies column names and per-row values, so both stay in one
            // order.
            for (Field field : fields(clazz)) {
                String column = field.getAnnotation(TableField.class).value();
                // id is left out so SQLite assigns it.
                if (!"id".equals(column)) {
                    columnList.add("`" + column + "`");
                    fieldList.add(field);
                }
            }
            List<Object> params = new ArrayList<>();
            try {
                for (T enter : enterList) {
                    for (Field field : fieldList) {
                        params.add(toDb(field.get(enter)));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            String values = "(" + String.join(", ", Collections.nCopies(fieldList.size(), "?")) + ")";
            // Example: two entities with four non-id columns give VALUES (?, ?, ?, ?), (?, ?, ?,
            // ?) and eight parameters in row order.
            return run("INSERT INTO " + table() + " (" + String.join(", ", columnList) + ") VALUES "
                    + String.join(", ", Collections.nCopies(enterList.size(), values)), params, PreparedStatement::executeUpdate);
        }

        /**
         * @return 更新的行数
         */
        public int update() {
            // SET values come before WHERE values, matching their placeholder order in the SQL.
            return run("UPDATE " + table() + " SET " + String.join(", ", setList) + whereSql(), join(setParams, whereParams), PreparedStatement::executeUpdate);
        }

        public int delete() {
            return run("DELETE FROM " + table() + whereSql(), whereParams, PreparedStatement::executeUpdate);
        }

        private <R> R run(String sql, List<Object> params, SqlFunction<R> function) {
            try {
                // A supplied transaction connection is used and left open; otherwise a new one is
                // opened here and closed in finally.
                Connection connection = conn != null ? conn : getConnection();
                try (PreparedStatement statement = connection.prepareStatement(sql)) {
                    for (int i = 0; i < params.size(); i++) {
                        // JDBC parameter indexes start at 1.
                        statement.setObject(i + 1, params.get(i));
                    }
                    return function.apply(statement);
                } finally {
                    if (conn == null) {
                        connection.close();
                    }
                }
            } catch (SQLException e) {
                // SQL errors surface as an unchecked IllegalStateException carrying the statement
                // text.
                throw new IllegalStateException("SQL 执行失败: " + sql, e);
            }
        }
    }

    private String table() {
        return "`" + clazz.getAnnotation(TableName.class).value() + "`";
    }

    private String whereSql() {
        return whereList.isEmpty() ? "" : " WHERE " + String.join(" AND ", whereList);
    }

    private static List<Object> join(List<Object> first, List<Object> second) {
        List<Object> list = new ArrayList<>(first);
        list.addAll(second);
        return list;
    }

    /**
     * getter 引用 (如 getPlayerUuid) 对应字段的列名
     */
    private String column(DbFunction<T, ?> fn) {
        try {
            // Serializable lambdas and method references have a private writeReplace that returns
            // a SerializedLambda, whose implementation method name is the getter's name.
            Method writeReplace = fn.getClass().getDeclaredMethod("writeReplace");
            writeReplace.setAccessible(true);
            String methodName = ((SerializedLambda) writeReplace.invoke(fn)).getImplMethodName();
            // Drops a three-letter prefix and lowercases the next letter: getPlayerUuid becomes
            // playerUuid, whose @TableField gives player_uuid. The getter name must start with a
            // three-letter prefix such as get.
            String fieldName = methodName.substring(3, 4).toLowerCase(Locale.ROOT) + methodName.substring(4);
            return "`" + clazz.getDeclaredField(fieldName).getAnnotation(TableField.class).value() + "`";
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("无法取得列名", e);
        }
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fieldList = new ArrayList<>();
        // Only fields declared on the class itself that carry @TableField. setAccessible lets
        // private fields be read and written.
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(TableField.class)) {
                field.setAccessible(true);
                fieldList.add(field);
            }
        }
        return fieldList;
    }

    private T toEnter(ResultSet resultSet) throws SQLException {
        try {
            // Needs a no-argument constructor; each annotated field is filled from the result
            // column named in its @TableField.
            T enter = clazz.getDeclaredConstructor().newInstance();
            for (Field field : fields(clazz)) {
                field.set(enter, fromDb(resultSet.getObject(field.getAnnotation(TableField.class).value()), field.getType()));
            }
            return enter;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * UUID 存为文本, 时间存为毫秒数
     */
    private static Object toDb(Object value) {
        if (value instanceof UUID) {
            return value.toString();
        }
        // Other values, including Long and String, pass through unchanged.
        return value instanceof Date ? ((Date) value).getTime() : value;
    }

    private static Object fromDb(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (type == Integer.class) {
            // Casting to Number accepts whichever integer class the driver returns.
            return ((Number) value).intValue();
        }
        if (type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == UUID.class) {
            return UUID.fromString(value.toString());
        }
        // Dates come back from milliseconds; any other type becomes the value's string form.
        return type == Date.class ? new Date(((Number) value).longValue()) : value.toString();
    }
}
