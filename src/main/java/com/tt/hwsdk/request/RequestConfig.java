/*
 * Hands out one shared RequestConfig, created on first use; it holds no state of its own.
 */
package com.tt.hwsdk.request;

/**
 * 请求配置的单例
 */
public class RequestConfig {

    private static RequestConfig instance;

    private RequestConfig() {
    }

    public static RequestConfig getInstance() {
        if (instance == null) {
            instance = new RequestConfig();
        }
        return instance;
    }
}
