/*
 * Wraps a HashMap of string parameters with put, get and a text dump; the second constructor
 * copies another map and treats null as empty.
 */
package com.tt.hwsdk.sdk;

import java.util.HashMap;
import java.util.Map;

//请求参数类
public class StringParams {
    private Map<String, String> params;

    public StringParams() {

        this.params = new HashMap<String, String>();
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    /**
     * Emits one key=value line per entry in HashMap order, which is unspecified; an empty map
     * gives an empty string.
     */
    public String toString() {
        StringBuilder bf = new StringBuilder();
        for (String key : params.keySet()) {
            bf.append(key).append("=").append(params.get(key)).append("\n");
        }

        return bf.toString();
    }


    public String get(String key) {
        return params.containsKey(key) ? params.get(key) : null;
    }

    public StringParams(Map<String, String> params) {
        this();
        if(params != null){
            for (String key : params.keySet()) {
                put(key, params.get(key));
            }
        }
    }
}
