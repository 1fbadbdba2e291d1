/*
 * Wraps one shared Gson instance for reading and writing JSON.
 */
package com.vallenix.android.json;

import com.google.gson.Gson;
import com.vallenix.android.common.exception.JsonException;

import java.lang.reflect.Type;

/** JSON 读写（Gson，字段名即 Java 字段名） */
public class JsonMapper {
    /**
     * A Gson instance keeps no per-call state and can be shared across threads.
     */
    private static final Gson GSON = new Gson();

    public static String writeValue(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T readValue(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T readValue(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Unlike readValue, this turns any runtime exception from Gson, such as one from malformed
     * JSON, into the checked JsonException, so callers must handle it.
     */
    public static <T> T parseJsonObject(String json, Class<T> clazz) throws JsonException {
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            throw new JsonException(e);
        }
    }
}
