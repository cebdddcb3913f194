package cn.galladex.currency.lib.util;

/**
 * 旧版颜色代码
 */
public class LegacyUtil {

    /**
     * 把 &amp;a 这样的颜色代码转换为 §a
     */
    public static String parseColor(String str) {
        // Only & followed by a valid code changes. "&z" or a trailing & stays as typed, and case
        // is kept: "&A" gives "§A".
        return str.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
    }
}
