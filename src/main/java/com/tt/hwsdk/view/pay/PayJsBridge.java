/*
 * Exposes Java methods to the payment page's JavaScript under the name swl350, which the page
 * calls to close the screen, show toasts or hand over order data. These calls arrive off the UI
 * thread, so the methods that touch the activity or show a toast move to the main thread first.
 * Closing relies on the activity passed in at construction.
 */
package com.tt.hwsdk.view.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.sdk.ChituPayParams;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.ToastUtil;
import com.tt.hwsdk.utils.google.GooglePayUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayJsBridge {
    /**
     * Activity that the close callbacks and googlePay finish; when it is null the close callbacks
     * do nothing.
     */
    Activity activity;

    /**
     * 构造函数，注册该js接口给页面
     *
     * @param activity
     * @param webView
     */
    public PayJsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        // Registers on the given WebView, and JavaScript must be enabled on it for the page to
        // reach these methods.
        webView.addJavascriptInterface(this, "swl350");
    }

    /**
     * 支付成功后由支付页面调用，关闭支付界面
     */
    @JavascriptInterface
    public void pay_successs() {
        if (activity == null)
            return;
        // JavaScript interface calls run on a WebView background thread, so finish is posted to
        // the UI thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                activity.finish();
            }
        });

    }


    /**
     * sdk 支付界面调用该方法,参数为商品信息
     *
     * @param str google id,price
     */
    @JavascriptInterface
    public void googlePay(String str) {
        LogUtil.i("googlePay============:" + str);
        try {
            ChituPayParams params = new ChituPayParams();
            // Expects an outer object whose val field holds a JSON string, e.g.
            // {"val":"{\"order_id\":\"A1\",\"product_id\":\"p1\",\"amount\":\"0.99\"}"}; missing
            // inner keys become empty strings, and a missing val makes the inner parse throw so
            // nothing is launched.
            JSONObject json = new JSONObject(str);

            JSONObject val = new JSONObject(json.optString("val"));
            params.setOrderID(val.optString("order_id"));
            params.setGoogleID(val.optString("product_id"));
            params.setPrice(val.optString("amount"));
            // The pay screen is closed before the store purchase starts.
            activity.finish();
            GooglePayUtil.getInstance()
                .googlePay(params.getGoogleID(), params.getOrderID(), params.getPrice());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * sdk 支付界面调用该方法,参数为商品信息
     *
     * @param data 商品数据
     */
    @JavascriptInterface
    public void pay(String data) {
        try {
            ChituPayParams params = new ChituPayParams();
            JSONObject json = new JSONObject(data);
            // _sid fills both the sid and the server id.
            params.setSid(json.optString("_sid"));
            params.setServerId(json.optString("_sid"));
            params.setRoleName(json.optString("role_name"));
            // role_level defaults to -1 when absent, and a non-numeric value throws
            // NumberFormatException, which is caught below together with the JSON errors.
            params.setRoleLevel(Integer.parseInt(json.optString("role_level", "-1")));
            params.setProductName(json.optString("product_name"));
            params.setExtension(json.optString("extra"));
            params.setPrice(json.optString("amount"));
            params.setRoleId(json.optString("role_id"));
            LogUtil.i("payParams = " + data);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在主线程显示 toast
     *
     * @param data 提示文字
     */
    @JavascriptInterface
    public void show_toast(final String data) {
        try {
            // Posted to the main looper because toasts must be shown from the UI thread; any
            // failure inside the toast is ignored.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    try {
                        ToastUtil.show(GBGA.getInstance().getContext(), data);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭支付界面
     *
     * @param data
     */
    @JavascriptInterface
    public void close_pay(String data) {
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                activity.finish();
            }
        });


    }


}
