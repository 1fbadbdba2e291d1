/*
 * Base for data objects; writeJson serializes the runtime object through JsonMapper.
 */
package com.vallenix.android.common.data;

import com.vallenix.android.json.JsonMapper;

/** 数据类的基类，可写成 JSON */
public class BaseData {

    public String writeJson() {
        return JsonMapper.writeValue(this);
    }
}
