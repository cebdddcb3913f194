package cn.galladex.currency.constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 参数
 *
 */
public class CurrencyConstants {
    /**
     * 玩家参数
     */
    public static final String PLAYER = "${player}";

    /**
     * 类型
     */
    public static final String TYPE = "${type}";

    /**
     * 参数
     */
    public static final String NUMBER = "${number}";

    /**
     * 离线
     */
    public static final String OFFLINE = "offline";

    /**
     * 在线
     */
    public static final String ONLINE = "online";

    /**
     * 余额排行榜命令
     */
    public static final String BAL_TOP_COMMAND = "/ply balTop ";

    /**
     * 使用 API 注册的货币
     */
    public static final Map<String, String> API_REGISTER_CURRENCY_MAP = new HashMap<>();

    /**
     * 无需记录日志的货币
     */
    public static List<String> NO_LOG_CURRENCY_LIST = new ArrayList<>();

    /**
     * 命令类型
     */
    public static Map<String, String> COMMAND_MAP = new HashMap<>();

}
