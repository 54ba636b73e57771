// Stand-in for the attribution SDK's obfuscated JSON mapper: hands the work on to Gson.
package com.appsflyer;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class c_2 {

    private static final c_2 INSTANCE = new c_2();

    private final Gson gson = new Gson();

    public static c_2 iD() {
        return INSTANCE;
    }

    /** Object to JSON. */
    public String bS(Object value) {
        return gson.toJson(value);
    }

    /** JSON to an object of the given class. */
    public <T> T b(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /** JSON to an object of the given (generic) type. */
    public <T> T b(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
