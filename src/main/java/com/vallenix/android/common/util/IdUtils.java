package com.vallenix.android.common.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdUtils {

    public interface IdStripper<T> {
        int strip(T item);
    }

    /**
     * 按 ids 的顺序把 items 放进 out：out[i] 是 id 为 ids[i] 的元素，找不到的位置为 null。
     * 重复的 id 都会得到同一个元素。
     */
    public static <T> void permute(List<T> items, int[] ids, T[] out, IdStripper<T> stripper) {
        Map<Integer, T> map = new HashMap<Integer, T>();
        if (items != null) {
            for (T item : items) {
                if (item != null) {
                    map.put(stripper.strip(item), item);
                }
            }
        }
        for (int i = 0; i < ids.length && i < out.length; i++) {
            out[i] = map.get(ids[i]);
        }
    }
}
