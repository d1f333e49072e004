/*
 * init has to run before any event: it loads the SDK parameters into params and starts Adjust with
 * the app token in the sandbox environment. Each public event method goes through event(), which
 * looks its token up under the event's own name, so a call made before init is only logged and
 * dropped.
 */
package com.tt.hwsdk.adjust;

import android.app.Application;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.sdk.StringParams;
import com.tt.hwsdk.utils.LogUtil;

/**
 * Adjust 打点。应用 token 和各事件 token 来自 assets/xplay_adjust_config.properties，
 * 键名为 app_token 和下面的事件名；没有配置 token 的事件不发送。
 */
public class AdjustTool {

    /**
     * Null until init runs; event() checks this so early calls are skipped rather than failing.
     */
    private static StringParams params;

    public static void init(Application application) {
        params = GBGA.getInstance().getSDKParams(application);
        Adjust.onCreate(new AdjustConfig(application, params.get("app_token"), AdjustConfig.ENVIRONMENT_SANDBOX));
    }

    /**
     * adjust 设备id
     */
    public static String getDeviceId() {
        return Adjust.getAdid();
    }

    /**
     * Returns null for a null or empty token, which both track and pay treat as "do not send".
     */
    private static AdjustEvent event(String name) {
        String token = params == null ? null : params.get(name);
        if (TextUtils.isEmpty(token)) {
            LogUtil.i("adjust token is null:" + name);
            return null;
        }
        return new AdjustEvent(token);
    }

    private static void track(String name) {
        AdjustEvent event = event(name);
        if (event != null) {
            Adjust.trackEvent(event);
        }
    }

    /**
     * 支付成功
     */
    public static void pay(String orderId, float amount) {
        AdjustEvent event = event("pay");
        if (event != null) {
            // Going through the float's decimal text avoids widening noise: 0.99f becomes 0.99
            // instead of 0.9900000095367432. The revenue is always reported in USD.
            event.setRevenue(Double.parseDouble(Float.toString(amount)), "USD");
            event.setOrderId(orderId);
            Adjust.trackEvent(event);
        }
    }

    public static void login() {
        track("login");
    }

    public static void reg() {
        track("reg");
    }

    public static void createRole() {
        track("createRole");
    }

    public static void enterGame() {
        track("enterGame");
    }

    public static void activate() {
        track("activate");
    }

    public static void Lv9() {
        track("Lv9");
    }

    public static void Lv11() {
        track("Lv11");
    }

    public static void Lv15() {
        track("Lv15");
    }

    public static void Lv20() {
        track("Lv20");
    }

    public static void Lv25() {
        track("Lv25");
    }

    public static void loading_start() {
        track("loading_start");
    }

    public static void loading_end() {
        track("loading_end");
    }

    public static void newRole_pack() {
        track("newRole_pack");
    }

    public static void newRole_gold() {
        track("newRole_gold");
    }

    public static void newRole_silver() {
        track("newRole_silver");
    }
}
