/*
 * Null-tolerant emptiness checks for collections and int arrays, and a conversion from a list of
 * numbers to an int array.
 */
package com.vallenix.android.common.util;

import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    /** 把 Number 列表转成 int 数组；null 得到空数组 */
    public static int[] toIntArray(List list) {
        if (list == null) {
            return new int[0];
        }
        int[] ret = new int[list.size()];
        for (int i = 0; i < ret.length; i++) {
            // Each element must be a Number: another type throws ClassCastException and a null one
            // NullPointerException; fractions are truncated, so 2.9 becomes 2.
            ret[i] = ((Number) list.get(i)).intValue();
        }
        return ret;
    }
}
