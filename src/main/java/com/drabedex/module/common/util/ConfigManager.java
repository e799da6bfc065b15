package com.drabedex.module.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置管理：SharedPreferences 的封装
 * Every value is kept as text, so a key written by put/putInt/putString reads back through any of
 * the getters.
 */
public class ConfigManager {

    private static ConfigManager instance;
    private final SharedPreferences preferences;

    private ConfigManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static void init(Context context, String name, int mode) {
        instance = new ConfigManager(context.getSharedPreferences(name, mode));
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    /** The stored text, or null when the key was never written. */
    public String get(String key) {
        return preferences.getString(key, null);
    }

    public String getValue(String key) {
        return get(key);
    }

    /** The stored text, or "" when the key was never written. */
    public String getString(String key) {
        String value = get(key);
        return value == null ? "" : value;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        String value = get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int readInt(String key) {
        return getInt(key);
    }

    public void put(String key, Object value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, String.valueOf(value)).apply();
        }
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    /** The stored numbers, in the order written; empty when the key was never written. */
    public List<Integer> getIntList(String key) {
        List<Integer> list = new ArrayList<>();
        for (String item : getString(key).split(",")) {
            if (!item.isEmpty()) {
                list.add(Integer.parseInt(item));
            }
        }
        return list;
    }

    public List<Integer> getList(String key) {
        return getIntList(key);
    }

    public void putIntList(String key, List<Integer> list) {
        StringBuilder text = new StringBuilder();
        if (list != null) {
            for (Integer item : list) {
                text.append(text.length() == 0 ? "" : ",").append(item);
            }
        }
        put(key, text.toString());
    }

    public void putList(String key, List<Integer> list) {
        putIntList(key, list);
    }
}
