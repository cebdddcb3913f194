/*
 * Factories for mutable HashMaps, including one sized so the expected element count fits under the
 * default load factor.
 */
package cn.galladex.currency.lib.core;

import java.util.HashMap;

/**
 * Map 工具, 返回可修改的 HashMap
 */
public class MapUtil {

    public static <K, V> HashMap<K, V> of() {
        return new HashMap<>();
    }

    public static <K, V> HashMap<K, V> of(K key, V value) {
        HashMap<K, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static <K, V> HashMap<K, V> of(K key1, V value1, K key2, V value2) {
        HashMap<K, V> map = of(key1, value1);
        map.put(key2, value2);
        return map;
    }

    /**
     * 能放下 expectedSize 个元素而不扩容的 HashMap
     */
    public static <K, V> HashMap<K, V> newHashMapWithExpectedSize(int expectedSize) {
        // Example: 12 expected gives 12 / 0.75 = 16, plus one is 17. HashMap rounds that up to 32,
        // whose threshold of 24 holds 12 without resizing.
        return new HashMap<>((int) (expectedSize / 0.75F) + 1);
    }
}
