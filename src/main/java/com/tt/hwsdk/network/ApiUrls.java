/*
 * Holds endpoint addresses built by appending paths to baseUrl.
 */
package com.tt.hwsdk.network;

import com.tt.hwsdk.SdkGlobals;

public class ApiUrls {

    // The JVM property sdk.base_url points the SDK at another server, e.g. a local stand-in.
    public static String baseUrl = System.getProperty("sdk.base_url", "https://sdk.primary.example/");

    /**
     * Each address is concatenated once at class load, so later changes to baseUrl or the language
     * code do not reach these strings.
     */
    public static final String userProtocolUrl = baseUrl + "err_page/user_protocol.html?language="+ SdkGlobals.getLanguageCode();

    public static final String loginCombineUrl = baseUrl + "game/combine_sdk/login";
    public static final String guestLoginUrl = baseUrl + "login/openid/!/type/guest";

    public static final String loginUrl = baseUrl + "login";

    public static String payTypeUrl = baseUrl + "sdk/yapsw";

    public static String payCallbackUrl = baseUrl + "game/combine_sdk/pay_callback/cp/google_new/game_id/";
}
