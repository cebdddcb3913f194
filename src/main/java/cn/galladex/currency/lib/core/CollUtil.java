/*
 * Null-tolerant collection checks, where null counts as empty and contains nothing, plus splitting
 * a list into fixed-size chunks.
 */
package cn.galladex.currency.lib.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 集合工具
 */
public class CollUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean contains(Collection<?> collection, Object value) {
        return collection != null && collection.contains(value);
    }

    /**
     * 按大小拆分列表
     *
     * @param list 列表
     * @param size 每份大小
     * @return 拆分后的列表
     */
    public static <T> List<List<T>> splitList(List<T> list, int size) {
        List<List<T>> splitList = new ArrayList<>();
        for (int i = 0; i < list.size(); i += size) {
            // Chunks are subList views of the input, and the last one may be shorter: 5 items with
            // size 2 give [0,2), [2,4) and [4,5).
            splitList.add(list.subList(i, Math.min(i + size, list.size())));
        }
        return splitList;
    }
}
