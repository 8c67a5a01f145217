package com.pelraria.lib.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/** Gson; text that does not parse gives null. */
public class JsonUtils {
    /**
     * A Gson instance may be used from several threads at once, so one is shared.
     */
    private static final Gson GSON = new Gson();

    /**
     * Null also comes back for null or empty text, so null does not tell bad text from none.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * For generic types such as a list of some class, which a Class cannot carry.
     */
    public static <T> T fromJsonType(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
