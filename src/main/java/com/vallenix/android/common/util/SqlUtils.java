/*
 * Formats int ids as a parenthesised, comma-separated SQL list.
 */
package com.vallenix.android.common.util;

public class SqlUtils {

    /** int 数组 → SQL 的 IN 列表 "(1,2,3)"；空数组得到 "()" */
    public static String ids2str(int[] ids) {
        // A null array also gives "()"; {7, 9} gives "(7,9)".
        StringBuilder sb = new StringBuilder("(");
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(ids[i]);
            }
        }
        return sb.append(')').toString();
    }
}
