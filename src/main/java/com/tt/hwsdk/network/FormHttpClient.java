/*
 * Posts a form that wraps the caller's data string together with fixed device, app and account
 * fields plus any extra map entries, then runs it on a new thread through FormRequestTask. As in
 * AesHttpClient, each call replaces the shared client field with a fresh OkHttpClient, which the
 * task reads when it executes.
 */
package com.tt.hwsdk.network;

import com.tt.hwsdk.adjust.AdjustTool;
import com.tt.hwsdk.info.AppInfo;
import com.tt.hwsdk.info.DeviceInfo;
import com.tt.hwsdk.SdkGlobals;
import com.tt.hwsdk.listener.ResultListener;
import com.tt.hwsdk.utils.AccountUtil;
import com.tt.hwsdk.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class FormHttpClient {

    private static FormHttpClient instance = new FormHttpClient();

    private FormHttpClient() {
    }

    public static FormHttpClient getInstance() {
        return instance;
    }

    public OkHttpClient client;

    public void sendForm(String tag, Map<String, Object> map, String url, String data, String type, ResultListener listener) {

        try {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
            LogUtil.i("data:" + data);
            // Device and app values are gathered at call time; getImei may create and store a new
            // identifier on its first call.
            FormBody.Builder builder = new FormBody.Builder()
                    .add("data", data)
                    .add("adjust_deviceid", AdjustTool.getDeviceId())
                    .add("platform", "3")
                    .add("channel", "")
                    .add("sub_channel", "")
                    .add("device_imei", DeviceInfo.getInstance().getImei())
                    .add("device_androidid", DeviceInfo.getInstance().getAndroidId())
                    .add("device_oaid", "")
                    .add("device_vaid", "")
                    .add("device_aaid", "")
                    .add("device_isp", "")
                    .add("device_model", DeviceInfo.getInstance().getDeviceModel())
                    .add("device_os", DeviceInfo.getInstance().getOsVersion())
                    .add("sdk_ver", "1.0.15")
                    .add("app_pack", AppInfo.getInstance().getPackageName())
                    .add("json", "1")
                    .add("game_id", AccountUtil.getGameId() + "")
                    .add("language",SdkGlobals.getLanguageCode());
            // Entries with null values are skipped, and the others become strings through +"".
            // Because add appends, a key matching a fixed field sends that name twice, e.g.
            // language twice.
            for (String key:map.keySet()){
                if (map.get(key) != null){
                    builder.add(key,map.get(key)+"");
                }
            }
            FormBody body = builder.build();
            // 创建请求对象的模版
            final Request request = new Request.Builder()
                    // 设置url
                    .url(url)
                    .tag(tag)
                    .post(body)
                    .build();
            Thread thread = new Thread(new FormRequestTask(this, request, listener, type));
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("fail3");
            // A null map or any other exception during setup reports null synchronously on the
            // caller's thread.
            listener.getResult(type, null);
        }
    }
}
