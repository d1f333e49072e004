/*
 * Reads files packaged in the app's assets, either as a properties file turned into a string map
 * or as one whole UTF-8 text. Both methods catch every exception and report failure through the
 * return value: the map loader returns null and the text reader returns an empty string.
 * LogUtil.init relies on that empty-string result to decide whether debug logging is on. Errors
 * logged here through LogUtil stay silent until logging is on.
 */
package com.tt.hwsdk.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AssetUtil {

    /**
     * asset文件中读取数据
     *
     * @param context  上下文
     * @param fileName 文件名
     * @return 返回Map类型的数据集合
     */
    public static Map<String, String> loadProperties(Context context, String fileName) {
        try {
            Properties p = new Properties();
            InputStream in = context.getAssets().open(fileName);
            p.load(in);
            in.close();
            // Keys and values are trimmed before storing; if two keys become equal after trimming,
            // only the first one the entry set yields is kept.
            Map<String, String> metaDataMap = new HashMap<>();
            for (Map.Entry<Object, Object> entry : p.entrySet()) {
                String key = entry.getKey().toString();
                key = key.trim();
                String value = entry.getValue().toString();
                value = value.trim();
                if (!metaDataMap.containsKey(key)) {
                    metaDataMap.put(key, value);
                }
            }
            return metaDataMap;
        } catch (Exception e) {
            LogUtil.i("have not xplay_adjust_config.properties");
            // Any failure, a missing asset included, ends here with null, so callers must check
            // for null before using the map.
            return null;
        }
    }


    /**
     * 读取asset文件里的字符串文件
     *
     * @param context  上下文
     * @param fileName 字符串文件名
     * @return 文件内容，读取失败时为空字符串
     */
    public static String readAssetAsString(Context context, String fileName) {
        String content = "";
        try {
            InputStream input = context.getResources().getAssets().open(fileName);
            // The whole asset is read into a buffer sized by available() and decoded as UTF-8; on
            // any exception the initial empty string is returned.
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();
            content = new String(buffer, "UTF-8");
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return content;
    }
}
