/*
 * Builds the encrypted order request, asks the view to POST it, and watches the page's navigation.
 * startPay must run first because it records payUrl. shouldOverrideUrl later copies the WebView
 * cookies for that URL into java.net cookie storage, saves the order id, and then starts the
 * pay-result WebSocket service.
 */
package com.tt.hwsdk.view.pay;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.lorsadex.mobile.utils.AESUtil;
import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.request.ApiClient;
import com.tt.hwsdk.net.http.HttpClient;
import com.tt.hwsdk.network.ApiUrls;
import com.tt.hwsdk.network.ServerUrls;
import com.tt.hwsdk.sdk.ChituPayParams;
import com.tt.hwsdk.service.PayResultWebSocketService;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.prefs.SdkPreferences;

import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayPresenter implements PayController {

    private String payUrl;
    private PayView view;

    public PayPresenter(PayView view) {
        this.view = view;
        // Hands itself to the view so that the view's calls reach this presenter.
        view.accept(this);
    }

    @Override
    public boolean shouldOverrideUrl(String mUrl) {
        LogUtil.i("paypal payUrl:" + mUrl);
        try {
            // Only a navigation to the sandbox PayPal host triggers the cookie sync and the result
            // service; returning false lets the WebView load every URL itself.
            if (mUrl.contains("www.sandbox.paypal")) {
                saveCookies();
                PayResultWebSocketService.start(GBGA.getInstance().getContext());
            }

        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 把支付页面的 cookie 同步到 java.net 的 CookieManager，并保存其中的订单号
     */
    public void saveCookies() {
        try {
            String cookieHeader = CookieManager.getInstance().getCookie(payUrl);
            String[] cookies = cookieHeader.split(";");
            // Requires the default CookieHandler to be a java.net.CookieManager; any other type,
            // or a null cookie string for payUrl, throws, and the catch ends the sync.
            java.net.CookieManager cookieManager = (java.net.CookieManager) CookieHandler
                .getDefault();
            URI uri = new URI(ServerUrls.backupBaseUrl);
            Map<String, List<String>> map = new HashMap<String, List<String>>();
            List<String> list = new ArrayList<String>();
            // Entries after the split keep a leading space, e.g. " order_id=42" is stored as "42"
            // after the replace and trim.
            for (String cookie : cookies) {
                if (!TextUtils.isEmpty(cookie)) {
                    LogUtil.i("cookies str:" + cookie);
                    list.add(cookie);
                    if (cookie.contains("order_id=")) {
                        SdkPreferences.getInstance(GBGA.getInstance().getApplication())
                            .putValue("order_id", cookie.replaceAll("order_id=", "").trim());
                        LogUtil.i(
                            "putCookie cookies =  " + cookie.replaceAll("order_id=", ""));
                    }
                }

            }
            map.put("Set-Cookie", list);
            // Cookies are filed under the backup base URL, not the page URL.
            cookieManager.put(uri, map);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void startPay(ChituPayParams payParams) {
        // The stored base_url, else ApiUrls.baseUrl, is the input; paths[0] is the URL to post to
        // and paths[1] is the AES key for the body.
        String[] paths = HttpClient.buildRequestParams(SdkPreferences
            .getInstance(view.getContext()).getString("base_url", ApiUrls.baseUrl));
        String mUsername = SdkPreferences.getInstance(view.getContext()).getString("username", "");
        String param = ApiClient.getInstance().submitOrder(mUsername, payParams.getPrice(),
            payParams.getExtension(), payParams.getServerId(), payParams.getRoleName(),
            payParams.getProductName(), payParams.getRoleId(), payParams.getProductId());
        LogUtil.i(param);
        param = AESUtil.encrypt(param, paths[1]);
        LogUtil.i(param);
        // Saved for saveCookies, which reads the WebView cookies for this URL.
        payUrl = paths[0];
        LogUtil.i(payUrl);
        view.showPage(paths[0], param.getBytes());
    }

    @Override
    public void close() {
    }
}
