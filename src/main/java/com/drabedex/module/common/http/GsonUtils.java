package com.drabedex.module.common.http;

/**
 * JSON 解析，同 JsonParser
 */
public class GsonUtils {

    public static <T> T fromJson(String json, Class<T> type) {
        return JsonParser.parse(json, type);
    }
}
