/*
 * Maps the cursor's current row to one object; mapping may throw.
 */
package com.vallenix.android.common.storage;

import android.database.Cursor;

/** 把游标当前行映射成对象 */
public interface RowMapper<T> {
    T mapRow(Cursor c) throws Exception;
}
