/*
 * Builds a process-wide cookie jar on construction and runs POST requests in the background. Each
 * new instance replaces the default CookieHandler and drops the earlier cookies.
 */
package com.tt.hwsdk.net.result;

import android.os.AsyncTask;

import com.tt.hwsdk.request.EventDispatcher;
import com.tt.hwsdk.request.EventSink;
import com.tt.hwsdk.net.task.RequestTask;
import com.tt.hwsdk.net.task.ResultProvider;
import com.tt.hwsdk.utils.LogUtil;

import java.net.CookiePolicy;

public class AsyncPostRequester implements EventDispatcher {
    public AsyncPostRequester() {
        java.net.CookieManager mCookies = new java.net.CookieManager();
        mCookies.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        java.net.CookieHandler.setDefault(mCookies);

    }

    @Override
    public void dispatch(ResultProvider source, EventSink callback, Class modelClass) {
        LogUtil.i("post");
        // The thread pool lets requests run in parallel. No params are passed, so RequestTask
        // keeps "POST".
        new RequestTask(source, callback, modelClass, "POST").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
