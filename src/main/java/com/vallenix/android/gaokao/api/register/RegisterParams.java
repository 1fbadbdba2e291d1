/*
 * Builds a HashMap from alternating names and values: element 0 is a name, element 1 its value,
 * and so on.
 */
package com.vallenix.android.gaokao.api.register;

import java.util.HashMap;
import java.util.Map;

/** 注册各接口的请求参数: 名与值交替, 如 of("phone", phone, "verification", code) */
class RegisterParams {

    static Map<String, String> of(String... namesAndValues) {
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // An odd count throws ArrayIndexOutOfBoundsException at the last name. A repeated name
            // keeps its later value.
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }
}
