/*
 * Calls a ResultProvider's fetch off the main thread, then on the main thread delivers the result
 * to an EventSink keyed by the request's uri. A non-empty body is parsed with GsonUtil into the
 * given model class, and the raw string is used if parsing throws. A 200 with a non-empty body
 * goes through putPersistent, while an empty 200 body and all other codes go through put.
 */
package com.tt.hwsdk.net.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tt.hwsdk.request.EventSink;
import com.tt.hwsdk.net.result.HttpResult;
import com.tt.hwsdk.utils.GsonUtil;
import com.tt.hwsdk.utils.LogUtil;

import java.net.HttpURLConnection;

public class RequestTask extends AsyncTask<String, Void, HttpResult> {
    private ResultProvider source;
    private EventSink callback;
    private Class modelClass;
    private String requestType = "";

    public RequestTask(ResultProvider source, EventSink callback, Class modelClass,
                       String requestType) {
        this.source = source;
        this.callback = callback;
        this.modelClass = modelClass;
        this.requestType = requestType;
    }

    @Override
    protected HttpResult doInBackground(String... param) {
        LogUtil.i("调用了这里");
        if (param != null && param.length > 0) {
            // The first execute argument overrides the constructor's request type.
            // AsyncPostRequester passes none, so "POST" stays.
            requestType = param[0];
            LogUtil.i("调用了这里，type：" + requestType);

        }
        return source.fetch(requestType);
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        LogUtil.i("网络请求返回结果2：");
        // Nothing is delivered when the provider returned null or no sink was given.
        if (result == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        // Only a real 200 lands here. HttpClient's 0, -1, -2 and 408 codes take the else branch.
        if (result.getCode() == HttpURLConnection.HTTP_OK) {
            try {
                //进行对象转换
                if (!TextUtils.isEmpty(result.getBody())) {
                    callback.putPersistent(result.getUri(), GsonUtil.getInstance().toModel(result.getBody(), modelClass));
                //result.getUri()是接口名,result.getBody()是具体内容
                } else {
                    callback.put(result.getUri(), result.getBody());
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.putPersistent(result.getUri(), result.getBody());
            }
        } else {
            try {
                if (!TextUtils.isEmpty(result.getBody())) {
                    callback.put(result.getUri(), GsonUtil.getInstance().toModel(result.getBody(), modelClass));
                } else {
                    callback.put(result.getUri(), result.getBody());
                }
            } catch (Exception e) {
                callback.put(result.getUri(), result.getBody());
            }

        }


    }

}
