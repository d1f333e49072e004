/*
 * Keeps role report values as a string map; putting a key again replaces its value, and reading an
 * absent key gives null.
 */
package com.tt.hwsdk.bean;

import java.util.HashMap;
import java.util.Map;

//角色上报参数
public class RoleInfo {
    private Map<String, String> params = new HashMap<String, String>();

    public void putParams(String key, String value) {
        params.put(key, value);
    }

    public String getParams(String key) {
        return params.get(key);
    }
}
