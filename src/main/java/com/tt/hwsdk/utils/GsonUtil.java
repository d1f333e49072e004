/*
 * Wraps one Gson instance whose String handling is replaced by a custom adapter, and converts
 * between JSON and objects, string maps and lists. The factory gives Gson that adapter only for
 * String. So every String field, map value or list element read by these methods turns JSON null
 * into an empty string and reads booleans as their text. getInstance lazily creates one shared
 * instance under a class lock; the public constructor still allows separate ones.
 */
package com.tt.hwsdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class GsonUtil {
    private Gson gson;
    private static GsonUtil gsonUtil;

    public synchronized static GsonUtil getInstance() {

        if (gsonUtil == null) {
            gsonUtil = new GsonUtil();
        }
        return gsonUtil;
    }

    public GsonUtil() {
        gson = new GsonBuilder().registerTypeAdapterFactory(new StringAdapterFactory()).create();
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public <T> T toModel(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {//当json的字符串是纯字符串json就没发解析就会出错
            e.printStackTrace();
            LogUtil.e("error" + e.toString());
            // On a parse failure a caller asking for String.class gets the plain text, any other
            // caller null.
            return clazz.isInstance(json) ? clazz.cast(json) : null;
        }
    }

    public Map toMap(String json) {

        // Values go through the String adapter, so {"a":1,"b":null} becomes a="1" and b=""; unlike
        // toModel, parse errors reach the caller.
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public <T> List<T> toModelList(String json, TypeToken<List<T>> type) {
        try {
            return gson.fromJson(json, type.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 字符串类型的读写中，把 null 当作空字符串处理
     */
    class StringAdapterFactory implements TypeAdapterFactory {

        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<T> rawType = (Class<T>) type.getRawType();
            // Returning null tells Gson this factory does not handle the type, so Gson falls back
            // to its other adapters.
            if (rawType != String.class) {
                return null;
            }
            return (TypeAdapter<T>) new StringTypeAdapter();
        }
    }


    public class StringTypeAdapter extends TypeAdapter<String> {

        public void write(JsonWriter out, String value) throws IOException {
            if (value == null) {
                out.value("");
                return;
            }
            out.value(value);
        }

        public String read(JsonReader in) throws IOException {
            // JSON null must be consumed with nextNull before returning, or the reader would stay
            // on that token.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return "";
            }
            if (in.peek() == JsonToken.BOOLEAN) {
                return String.valueOf(in.nextBoolean());
            }
            // For number tokens nextString returns the number's text, so 12.5 reads as "12.5".
            return in.nextString();
        }
    }


}
