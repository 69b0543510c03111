/*
 * Wraps one shared Gson to turn objects into JSON and to copy an object into another class by
 * matching JSON keys.
 */
package com.solnevo.money.duit.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils {

    private static final Gson gson = new Gson();

    /**
     * A null source gives clazz.newInstance(), which needs a no-arg constructor.
     */
    public static Object objectToObject(Object source, Class clazz) throws Exception {
        return source != null ? gson.fromJson(objectToString(source), clazz) : clazz.newInstance();
    }

    public static String objectToString(Object source) {
        return gson.toJson(source);
    }

    public static String objectToStringDisableHtmlEscaping(Object source) {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(source);
    }

}
