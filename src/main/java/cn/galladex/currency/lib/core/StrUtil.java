/*
 * Null-safe string checks in which null and the empty string both count as empty.
 */
package cn.galladex.currency.lib.core;

/**
 * 字符串工具
 */
public class StrUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
