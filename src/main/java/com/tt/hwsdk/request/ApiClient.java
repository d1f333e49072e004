/*
 * Builds JSON request descriptions for the SDK's server endpoints without sending them. Each
 * public method fills in its endpoint's fields, every one except submitOrder adds the shared
 * language, platform, game and device fields through addCommonParams, and buildRequest wraps the
 * result with the endpoint path under the HTTP method key and returns it as a string. Calls tied
 * to a logged-in user read "session_id" from SdkPreferences, falling back to an empty string. Most
 * methods return an empty string when filling fields throws; fetchConfig and activateDevice still
 * build a request from the fields set so far.
 */
package com.tt.hwsdk.request;

import android.text.TextUtils;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.SdkGlobals;
import com.tt.hwsdk.adjust.AdjustTool;
import com.tt.hwsdk.info.AppInfo;
import com.tt.hwsdk.info.DeviceInfo;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.AccountUtil;
import com.tt.hwsdk.utils.prefs.SdkPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.SneakyThrows;


public class ApiClient {
    /**
     * Lazily created; getInstance is synchronized so concurrent first calls share one instance.
     */
    private static ApiClient instance = null;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Step "1" of the email flow asks for a code; verifyEmail sends step "2" with the received
     * captcha to the same path.
     */
    public String requestEmailCode(String email){
        JSONObject params = new JSONObject();
        try {
            params.put("json", "1");
            params.put("email", email);
            params.put("step", "1");
            params.put("session_id", SdkPreferences.getInstance(GBGA.getInstance().getContext()).getString("session_id", ""));

            addCommonParams(params);
            return buildRequest("/user/center/email", params, "_POST");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String login(String username, String pwd ) {
        JSONObject params = new JSONObject();
        try {
            params.put("json", "1");
            params.put("username", username);
            params.put("password", pwd);

            addCommonParams(params);
            return buildRequest("/login", params, "_POST");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The error text goes under "data"; "json" is not set here but addCommonParams adds it.
     */
    public String submitError(String messages, String username) {
        try {
            JSONObject params = new JSONObject();
            params.put("data", messages);
            params.put("username", username);

            addCommonParams(params);
            return buildRequest("/form/item/submit/model/sdk_error", params, "_POST");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The catch does not return, so a failure while adding fields still yields a GET request
     * holding whatever fields were set before it.
     */
    public String fetchConfig(String version) {
        JSONObject params = new JSONObject();
        try {
            params.put("ver", version);
            params.put("json", "1");
            addCommonParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildRequest("/sdk/config", params, "_GET");
    }

    public String changePassword(String oldPassword, String password) {

        JSONObject params = new JSONObject();
        try {
            params.put("old_password", oldPassword);
            params.put("password", password);
            params.put("session_id", SdkPreferences.getInstance(GBGA.getInstance().getContext()).getString("session_id", ""));
            addCommonParams(params);
            return buildRequest("/user/center/edit_pass", params, "_POST");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * When googleId is null or empty, productId is sent as "product_id" instead; "cp" is always
     * "google_new".
     */
    public String payCombine(String account, String amount, String extra, String sid, String role,
                             String roleId, String product, String googleId, String productId) {
        JSONObject params = new JSONObject();
        try {
            if(TextUtils.isEmpty(googleId)){
                googleId = productId;
            }
            params.put("_sid", sid);
            params.put("username", account);
            params.put("amount", amount);
            params.put("extra", extra);
            params.put("cp", "google_new");
            params.put("role_name", role);
            params.put("role_id", roleId);
            params.put("product", product);
            params.put("product_id", googleId);

            addCommonParams(params);
            return buildRequest("/game/combine_sdk/pay", params, "_POST");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String enterGame(String account, String role_name, String role_level, String role_id, String _sid, String serviceName) {
        JSONObject params = new JSONObject();
        try {

            params.put("username", account);
            params.put("role", role_name);
            params.put("role_level", role_level);
            params.put("role_id", role_id);
            // The role level goes out under both "role_level" and "level".
            params.put("level", role_level);
            params.put("_sid", _sid);
            params.put("serviceName", serviceName);

            addCommonParams(params);
            return buildRequest("/sdk/enter_game", params, "_POST");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Adds device and app identifiers to params in place and returns the same object; a
     * JSONException is only printed, and any fields after the failing one are missing.
     */
    private JSONObject addDeviceInfo(JSONObject params) {
        try {
            LogUtil.i("adjust_deviceid:"+AdjustTool.getDeviceId()+",device_androidid:"+DeviceInfo.getInstance().getAndroidId());
            params.put("adjust_deviceid", AdjustTool.getDeviceId());
            params.put("device_androidid", DeviceInfo.getInstance().getAndroidId());
            params.put("device_model", DeviceInfo.getInstance().getDeviceModel());
            params.put("device_imei", DeviceInfo.getInstance().getImei());
            params.put("device_os", DeviceInfo.getInstance().getOsVersion());
            params.put("sdk_ver", "1.0.15");
            params.put("app_pack", AppInfo.getInstance().getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * As in fetchConfig, a request is returned even when adding fields fails.
     */
    public String activateDevice(int game_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("game_id", game_id);
            addCommonParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildRequest("/sdk/device_active", params, "_POST");
    }

    public String register(String username, String password, String name, String email, String idCard,String type) {

        JSONObject params = new JSONObject();
        try {
            params.put("username", username);
            params.put("password", password);
            params.put("name", name);
            params.put("json", "1");
            params.put("email", email);
            params.put("id_card", idCard);
            addCommonParams(params);
            return buildRequest("/register", params, "_POST");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String verifyEmail(String email, String captcha) {

        JSONObject params = new JSONObject();
        try {
            params.put("json", "1");
            params.put("email", email);
            params.put("step", "2");
            params.put("captcha", captcha);
            params.put("session_id", SdkPreferences.getInstance(GBGA.getInstance().getContext()).getString("session_id", ""));

            addCommonParams(params);
            return buildRequest("/user/center/email", params, "_POST");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Puts language, platform and game_id itself instead of calling addCommonParams, then adds
     * device fields directly, so unlike the other requests this one carries no "json" field.
     */
    public String submitOrder(String account, String amount, String extra, String sid, String role,
                              String product, String role_id, String product_id) {

        JSONObject params = new JSONObject();
        try {
            params.put("_sid", sid);
            params.put("username", account);
            params.put("amount", amount);
            params.put("extra", extra);
            params.put("role_name", role);
            params.put("role_id", role_id);
            params.put("product", product);
            params.put("product_id", product_id);
            params.put("platform", 3);
            params.put("game_id", AccountUtil.getGameId() + "");
            params.put("language", SdkGlobals.getLanguageCode());
            params.put("session_id", SdkPreferences.getInstance(GBGA.getInstance().getContext()).getString("session_id", ""));

            addDeviceInfo(params);
            return buildRequest("/pay/order/submit", params, "_POST");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @SneakyThrows
    private void addCommonParams(JSONObject params){
        params.put("language", SdkGlobals.getLanguageCode());
        params.put("platform", 3);
        // Overwrites any "json" value a caller set earlier; every caller that sets it also uses
        // "1".
        params.put("json", "1");
        params.put("game_id", AccountUtil.getGameId() + "");
        addDeviceInfo(params);
    }



    // Wraps the parameters under the HTTP method key together with the request uri.
    private String buildRequest(String api_url, JSONObject json_obj, String method) {
        // Example: buildRequest("/login", params, "_POST") returns
        // {"uri":"/login","_POST":{...params...}}; the shown callers pass only "_POST" or "_GET"
        // as method.
        JSONObject obj = new JSONObject();
        try {
            obj.put("uri", api_url);
            obj.put(method, json_obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = obj.toString();
        // Only the path is logged, not the parameters.
        LogUtil.i(api_url);
        return result;
    }
}
