/*
 * Sends a form POST whose single data field holds the payload passed through AESUtil.encrypt with
 * the caller's key, then hands the call to an AesRequestTask on a new thread. Each call builds a
 * fresh OkHttpClient and stores it in the shared client field, which the task reads when it runs.
 */
package com.tt.hwsdk.network;

import com.lorsadex.mobile.utils.AESUtil;
import com.tt.hwsdk.listener.ResultListener;
import com.tt.hwsdk.utils.LogUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AesHttpClient {

    private static AesHttpClient instance = new AesHttpClient();

    private AesHttpClient() {
    }

    public static AesHttpClient getInstance() {
        return instance;
    }

    public OkHttpClient client;

    public void sendEncrypted(String tag, String url, String data, String key, String type, ResultListener listener) {

        try {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
            String requestDataAes = AESUtil.encrypt(data, key);
            LogUtil.i("requestDataAes:" + requestDataAes);
            FormBody body = new FormBody.Builder()
                    .add("data", requestDataAes)
                    .build();
            LogUtil.i("body：" + body.toString());
            LogUtil.i("url：" + url);
            final Request request = new Request.Builder()
                    .tag(tag)
                    .url(url)
                    .post(body)
                    .build();
            Thread thread = new Thread(new AesRequestTask(this, request, type, url, listener));
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("fail3");
            // Setup failures report null to the listener synchronously on the calling thread, not
            // through the UI thread as the task does.
            listener.getResult(type, null);
        }
    }
}
