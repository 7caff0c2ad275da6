/*
 * Parses JSON text into an instance of a given class with one shared Gson, and returns null
 * instead of throwing.
 */
package cn.com.quanefen.tomato.utils.network.iss.httpclient;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 把接口返回的JSON解析成Bean; 输入为空或格式错误时返回null, 不抛异常。
 * Bean里的android.*类型字段(如Bitmap)只在本地使用, 解析时跳过。
 */
public class IssJsonToBean<T> {

    private static final Gson GSON = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // The test uses the field's declared type, so a field typed as an android.*
                    // class is neither read nor written and keeps its default after parsing.
                    return f.getDeclaredClass().getName().startsWith("android.");
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }).create();

    public T parseToBean(String json, Class<? extends T> c) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            // Any Gson failure, such as malformed JSON or a type mismatch, is caught and becomes
            // null, so a caller cannot tell bad input from empty input.
            return GSON.fromJson(json, c);
        } catch (Exception e) {
            return null;
        }
    }
}
