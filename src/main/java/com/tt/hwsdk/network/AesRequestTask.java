/*
 * Runs one encrypted-endpoint request on a worker thread and posts the outcome through
 * runOnUiThread on GBGA's context. A 2xx body shaped as a JSON array of ciphertext and key is
 * decrypted and delivered, and any other 2xx body is delivered raw. A non-2xx status or an I/O
 * error delivers null.
 */
package com.tt.hwsdk.network;

import com.lorsadex.mobile.utils.AESUtil;
import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.listener.ResultListener;
import com.tt.hwsdk.utils.LogUtil;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

class AesRequestTask implements Runnable {

    final AesHttpClient owner;

    final Request request;

    final String type;

    final String url;

    final ResultListener listener;

    AesRequestTask(AesHttpClient owner, Request request, String type, String url, ResultListener listener) {
        this.owner = owner;
        this.request = request;
        this.type = type;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // execute blocks, which only holds up this dedicated thread.
            Response response = owner.client.newCall(request).execute();
            // The body is read once, before the status check, since an OkHttp body cannot be read
            // twice.
            String string = response.body().string();
            if (response.isSuccessful()) {
                try {
                    // the response is an array of encrypted data and its key
                    JSONArray jsonArray = new JSONArray(string);
                    String data = jsonArray.getString(0);
                    String key = jsonArray.getString(1);
                    String decrypt = AESUtil.decrypt(data, key);
                    LogUtil.i("350NET \n请求类型type:" + type + ";\n请求url:" + url + ";\n请求result:" + decrypt);
                    GBGA.getInstance().getContext().runOnUiThread(new SuccessRunnable(this, decrypt));
                } catch (JSONException jsonException) {
                    LogUtil.i("350NET \n请求类型type:" + type + ";\n请求url:" + url + ";\n请求result:" + string);
                    GBGA.getInstance().getContext().runOnUiThread(new RawResponseRunnable(this, string));
                }
            } else {
                LogUtil.i("fail1");
                GBGA.getInstance().getContext().runOnUiThread(new HttpFailRunnable(this));
            }
        } catch (IOException e) {
            LogUtil.i("fail2");
            e.printStackTrace();
            GBGA.getInstance().getContext().runOnUiThread(new IoFailRunnable(this));
        }
    }
}
