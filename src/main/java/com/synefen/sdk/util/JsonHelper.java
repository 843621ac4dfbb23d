package com.synefen.sdk.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    /**
     * Builds a JSONObject from the object's public getters: getResult gives "result", getIsOffline
     * gives "isOffline". The reply classes are private inner classes, so each getter is made
     * accessible first.
     */
    public static JSONObject toJSON(Object object) {
        JSONObject json = new JSONObject();
        for (Method method : object.getClass().getMethods()) {
            String name = method.getName();
            if (!name.startsWith("get") || name.length() <= 3 || name.equals("getClass")
                    || method.getParameterTypes().length != 0 || Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            String key = Character.toLowerCase(name.charAt(3)) + name.substring(4);
            try {
                method.setAccessible(true);
                Object value = method.invoke(object);
                json.put(key, value == null ? JSONObject.NULL : value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * The top-level keys of a JSON object as a mutable map.
     */
    public static Map<String, Object> toMap(String jsonStr) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
