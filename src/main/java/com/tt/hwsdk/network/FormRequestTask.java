/*
 * Executes one plain form request on a worker thread and posts the outcome through runOnUiThread.
 * A 2xx body goes to the listener unchanged via FormSuccessRunnable, while a non-2xx status or an
 * IOException produces null. Unlike AesRequestTask, it attempts no decryption or JSON parsing.
 */
package com.tt.hwsdk.network;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.listener.ResultListener;
import com.tt.hwsdk.utils.LogUtil;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

class FormRequestTask implements Runnable {

    final FormHttpClient owner;

    final Request request;

    final ResultListener listener;

    final String type;

    FormRequestTask(FormHttpClient owner, Request request, ResultListener listener, String type) {
        this.owner = owner;
        this.request = request;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public void run() {
        try {
            Response response = owner.client.newCall(request).execute();
            // Read before the status check; on failure the body text is dropped.
            String string = response.body().string();
            if (response.isSuccessful()) {
                LogUtil.i("网络请求成功，返回结果data:" + string);
                GBGA.getInstance().getContext().runOnUiThread(new FormSuccessRunnable(this, string));
            } else {
                LogUtil.i("fail1");
                GBGA.getInstance().getContext().runOnUiThread(new FormHttpFailRunnable(this));
            }
        } catch (IOException e) {
            LogUtil.i("fail2");
            e.printStackTrace();
            GBGA.getInstance().getContext().runOnUiThread(new FormIoFailRunnable(this));
        }
    }

}
