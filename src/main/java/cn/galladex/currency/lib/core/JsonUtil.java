/*
 * Serializes objects to JSON with one shared default Gson instance.
 */
package cn.galladex.currency.lib.core;

import com.google.gson.Gson;

/**
 * JSON 工具
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
