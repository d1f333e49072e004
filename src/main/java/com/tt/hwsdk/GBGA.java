/*
 * Runs the SDK's work behind the public facade: app-level setup, config fetch, device activation,
 * role reporting and the purchase flow, all on one shared singleton. Requests go out through
 * AesHttpClient or FormHttpClient with this object as the ResultListener. Every reply comes back
 * into getResult, which branches on the type string given at send time. onAppCreate must run
 * before initSDK, since initSDK reads the stored Application. initSDK must run before pay or any
 * reply, because mContext is the Activity used for dialogs, toasts and preferences. A purchase
 * runs pay, then a payType reply, then a pay reply that starts Google Play billing.
 */
package com.tt.hwsdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tt.hwsdk.adjust.AdjustTool;
import com.tt.hwsdk.adjust.FaceBookEventTool;
import com.tt.hwsdk.bean.BaseBean;
import com.tt.hwsdk.bean.CommonBean;
import com.tt.hwsdk.bean.ConfigBean;
import com.tt.hwsdk.bean.RoleInfo;
import com.tt.hwsdk.request.ApiClient;
import com.tt.hwsdk.request.EventBus;
import com.tt.hwsdk.net.result.AsyncPostRequester;
import com.tt.hwsdk.listener.ResultListener;
import com.tt.hwsdk.network.AesHttpClient;
import com.tt.hwsdk.network.ApiUrls;
import com.tt.hwsdk.network.FormHttpClient;
import com.tt.hwsdk.network.ServerUrls;
import com.tt.hwsdk.info.AppInfo;
import com.tt.hwsdk.pay.AggregationOrderBean;
import com.tt.hwsdk.sdk.AppManager;
import com.tt.hwsdk.sdk.ChituPayParams;
import com.tt.hwsdk.sdk.StringParams;
import com.tt.hwsdk.utils.AccountUtil;
import com.tt.hwsdk.utils.AssetUtil;
import com.tt.hwsdk.utils.ClickUtil;
import com.tt.hwsdk.utils.GsonUtil;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.ResourceIdUtil;
import com.tt.hwsdk.utils.ToastUtil;
import com.tt.hwsdk.utils.google.GooglePayReporter;
import com.tt.hwsdk.utils.google.GooglePayUtil;
import com.tt.hwsdk.utils.prefs.SdkPreferences;
import com.tt.hwsdk.view.SdkViewController;
import com.tt.hwsdk.widget.dialog.DialogFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GBGA implements ResultListener{
    public Activity mContext;
    public Application application;

    private FirebaseAnalytics mFirebaseAnalytics;

    public static int GETORDER_STATU;
    public static final int GETORDER_BEGIN = 3;
    public static final int GETORDER_END = 4;

    /**
     * Created eagerly at class load, and the private constructor allows no other instance, so
     * every caller shares mContext, payparams and the counters.
     */
    private static GBGA instance = new GBGA();

    private String tag = "gbga";
    /**
     * Server-supplied login switch. It falls back to "0" when the config reply leaves it empty or
     * as the text "null", and it is copied into preferences.
     */
    private String loginSwift = "0";
    /**
     * 支付参数
     */
    public ChituPayParams payparams;
    /**
     * Count of consecutive empty config replies. initSDK seeds it from preferences, so it carries
     * across launches. It is reset to 0 after the third failure.
     */
    private int errCount;
    private int payErrCount;
    private Bundle metaData;
    private Dialog dialog;
    private Dialog loadingDialog;
    /**
     * Gate against a second payType request while one is pending. pay clears it before sending,
     * and dismissLoading sets it back; getResult calls dismissLoading after handling a reply of
     * any type.
     */
    private boolean isClick=true;

    private GBGA() {
    }

    public static GBGA getInstance() {
        return instance;
    }

    /**
     * 上报google play 内购
     *
     * @param context
     */
    private void startUpload(Context context) {
        GooglePayReporter.getInstance().uploadLocalOrders(context);
    }

    /**
     * 隐藏加载框
     */
    public void  dismissLoading(){
        // Re-arms the pay gate even when no dialog is showing, so a reply of any type lets pay
        // send again.
        isClick=true;
        // Any exception thrown while checking or dismissing the dialog is caught and ignored.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 退出游戏
     *
     * @param activity
     */
    public void exitGame(final Activity activity) {
        SdkViewController.getInstance().showExitDialog(activity);
    }

    public Application getApplication() {
        return application;
    }

    /**
     * 获取配置
     */
    public void getConfigApi() {
        try {
            // A fresh nonce per request is appended to the URL and also passed to the client with
            // the body. Activation, role reports and combined orders use the same pattern.
            String token = ClickUtil.getNonce();
            String url = ApiUrls.baseUrl + "1" + token;
            // The reply arrives in getResult under type "config".
            AesHttpClient.getInstance().sendEncrypted(tag, url,
                    ApiClient.getInstance().fetchConfig(AppInfo.getInstance().getVersionName()), token, "config", this);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("异常：" + e.toString());
        }
    }

    public Activity getContext() {
        return mContext;
    }


    /**
     * 登录
     *
     * @param activity
     */
    public void login(Activity activity) {
        SdkViewController.getInstance().autoLogin(activity);
    }


    /**
     * 登出
     *
     * @param activity
     */
    public void logout(Activity activity) {
        SdkViewController.getInstance().logout();
    }

    /**
     * 返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("onActivityResult:" + requestCode + ";" + resultCode + ";");

    }

    public void onAppAttachBaseContext(Application app, Context baseContext) {
        // Read once here from the manifest, so later getMetaData calls need no Context. The value
        // is never null, because the helper falls back to an empty Bundle.
        metaData = getMetaData(baseContext);
    }

    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * 初始化application
     *
     * @param application
     */
    public void onAppCreate(Application application) {
        // Stored for initSDK, which skips the FaceBookEventTool activation if this has not run.
        this.application = application;
        // Arms the one-time order upload that initSDK performs.
        SdkGlobals.uploadPending = true;
        SdkGlobals.appCreated = true;
        EventBus.bind(new AsyncPostRequester());
        LogUtil.init(application);

        //adjust 初始化
        AdjustTool.init(application);

    }

    /**
     * Looks up this package's ApplicationInfo with GET_META_DATA and returns its metaData Bundle.
     * It returns a new empty Bundle when the package is not found or carries no meta-data, so
     * callers never get null.
     */
    private Bundle getMetaData(Context baseContext) {
        try {
            final PackageManager packageManager = baseContext.getPackageManager();
            final String packageName = baseContext.getPackageName();
            final ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                if (applicationInfo.metaData != null) {
                    return applicationInfo.metaData;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return new Bundle();
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
    }

    protected void onPause() {
        LogUtil.i("GBGA onPause");
    }


    protected void onResume() {
        LogUtil.i("GBGA onResume");
    }


    /**
     * 支付
     *
     * @param payparams
     */
    public void pay(ChituPayParams payparams) {
        // Taps that ClickUtil counts as too fast are dropped with no message.
        if(ClickUtil.isFastClick()){
            return ;
        }
        LogUtil.i("支付参数："+payparams.toString());
        // A null global user means no one is logged in, so nothing is sent and the user sees a
        // toast.
        if(null== SdkGlobals.getUser()){
            ToastUtil.show(getInstance().getContext(),"Please login first ");
            return;
        }
        // Kept for the payType and pay replies, which read these params from this field rather
        // than from the request.
        this.payparams = payparams;
        LogUtil.i(payparams.getGoogleID()+";"+payparams.getProductId());
        String amount = payparams.getPrice();

        // The JSON body and the form map go together to the payment-type endpoint. Only the amount
        // and the user's uid and username are sent as form fields.
        JSONObject body = new JSONObject();
        try {
            body.put("json", "1");
            body.put("game_id", AccountUtil.getGameId() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("amount", amount);
        data.put("uid", SdkGlobals.getUser().getUid());
        data.put("username", SdkGlobals.getUser().getUsername());

        // If a payType request is already pending, the params above are still replaced but no
        // second request goes out; the gate reopens in dismissLoading.
        if (isClick) {
            showLoading("chitu_str_paying");
            isClick = false;
            FormHttpClient.getInstance().sendForm(tag, data, ApiUrls.payTypeUrl,
                    body.toString(), "payType", this);
        }
    }

    /**
     * 设置语言参数
     *
     * @param languages
     */
    public void setLocaleLanguage(String[] languages) {
        SdkGlobals.setLocales(languages);
    }

    /**
     * 显示loading
     */
    public void showLoading(String content){
        // The content argument is a string resource name resolved to its id at run time, e.g.
        // "chitu_str_paying" from pay. The dialog is built on the Activity given to initSDK.
        loadingDialog = DialogFactory.createLoadingDialog(getInstance().getContext(),getInstance().getContext().getResources().getString( ResourceIdUtil.getStringId(getInstance().getContext(),content)));
        // Shown only while that Activity is not finishing.
        if(null!=getInstance().getContext()&&!getInstance().getContext().isFinishing()){
            loadingDialog.show();
        }
    }


    /**
     * enter_game
     *
     * @param activity
     * @param roleInfo
     */
    public void submitData(Activity activity, RoleInfo roleInfo) {
        Map<String, String> statesMap = new HashMap<String, String>(); //上报参数
        statesMap.put("isshowLoading", "false");
        statesMap.put("msg", "");

        // Fields are read from RoleInfo by name, and action selects the branch below.
        String action = roleInfo.getParams("action");		//进入：2  退出：3(关闭游戏)  创建角色:1
        String mServerId = roleInfo.getParams("serviceId");
        String serviceName = roleInfo.getParams("serviceName");	//服名
        String roleId = roleInfo.getParams("roleId");		//角色id
        String roleName = roleInfo.getParams("roleName");		//角色名
        String level = roleInfo.getParams("level");		//等级
        String server_id = roleInfo.getParams("serviceid");

        // The server id is read under "serviceId" first. It falls back to the lower-case
        // "serviceid" key when the first is empty or the text "null".
        if (TextUtils.isEmpty(mServerId) || "null".equals(mServerId)) {
            mServerId = server_id;
        }

        LogUtil.i("mServerId:" + mServerId);
        statesMap.put("serverid", mServerId);
        statesMap.put("servername", serviceName);
        statesMap.put("roleid", roleId);
        statesMap.put("rolename", roleName);
        statesMap.put("level", level);
        statesMap.put("action", action);

        // Role creation reports level "0" to the server whatever level was passed, and action "3"
        // ends here without any request. Other values, including a missing action, still send the
        // report but fire no tracker event.
        if ("1".equals(action)) { // 创建角色
            level = "0";
            AdjustTool.createRole();
        } else if ("2".equals(action)) { // 游戏中
            AdjustTool.enterGame();
        } else if ("3".equals(action)) { // 游戏退出
            return;
        }

        // The stored login name identifies the account in the report, or an empty string if none
        // was saved.
        String client = SdkPreferences.getInstance(activity).getString("username", "");
        String content = ApiClient.getInstance().enterGame(client, roleName, level, roleId, mServerId, serviceName);

        String token = ClickUtil.getNonce();

        String url = ApiUrls.baseUrl + "1" + token;
        AesHttpClient.getInstance().sendEncrypted(tag, url, content, token, "enter_game", this);

    }

    /**
     * 请求结果回调
     *
     * @param type
     * @param result
     */
    @Override
    public void getResult(String type, String result) {
        // Every branch ends with break, so dismissLoading at the bottom runs after each reply.
        // This includes config and role replies that arrive while a payment is pending.
        LogUtil.i("type：" + type + ";result:" + result);
        switch (type) {
            case "config":
                // An empty reply or the text "null" counts as a failure. Example: the first and
                // second failures retry with a toast. The third resets the count to 0, points the
                // backup base URL at the default, saves it as base_url and retries without a
                // toast.
                if (TextUtils.isEmpty(result) || "null".equals(result)) {
                    errCount = errCount + 1;
                    SdkPreferences.getInstance(mContext).putValue("config_err_count", errCount);
                    if (errCount > 2) {
                        errCount = 0;
                        SdkPreferences.getInstance(mContext).putValue("config_err_count", 0);
                        ServerUrls.backupBaseUrl = ServerUrls.defaultBaseUrl;
                        SdkPreferences.getInstance(mContext).putValue("base_url", ServerUrls.backupBaseUrl);
                        getConfigApi();
                    } else {
                        getConfigApi();
                        ToastUtil.show(mContext, mContext.getString( ResourceIdUtil.getStringId(mContext,"chitu_str_fail_reconnection")));
                    }
                    break;
                }
                // A non-empty reply clears the stored failure count, even if parsing below then
                // fails.
                SdkPreferences.getInstance(mContext).putValue("config_err_count", 0);
                try {
                    ConfigBean configBean = GsonUtil.getInstance().toModel(result, ConfigBean.class);
                    if (configBean != null) {
                        ConfigBean.Config config = configBean.getConfig();
                        if (config != null) {
                            LogUtil.d("configBean===========:" + config.toString());
                            // The login switches and the customer-service URL from the config are
                            // saved to preferences.
                            loginSwift = config.getLogin_swift();

                            if (TextUtils.isEmpty(loginSwift) || loginSwift.equals("null")) {
                                loginSwift = "0";
                            }

                            SdkPreferences.getInstance(mContext).putValue("login_swift", loginSwift);
                            SdkPreferences.getInstance(mContext).putValue("fb_login_switch", config.getFb_login_switch());
                            SdkPreferences.getInstance(mContext).putValue("gg_login_switch", config.getGg_login_switch());

                            // 客服gmurl
                            LogUtil.d("gm_url===========:" + config.getGm_url());
                            SdkPreferences.getInstance(mContext).putValue("gm_url", config.getGm_url());
                            // The host hears of init success only after a config object was
                            // parsed. If no listener is set, the resulting exception is caught and
                            // logged like a parse failure, and AdjustTool.activate is skipped.
                            XPlay.getInstance().getListener().onInitSuccess();
                            AdjustTool.activate();
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("error:configBean初始化失败");
                }

                break;
            case "active":
                if (TextUtils.isEmpty(result) || "null".equals(result)) {
                    break;
                }
                try {
                    CommonBean activeBean = GsonUtil.getInstance().toModel(result, CommonBean.class);
                    if (activeBean != null) {
                        // Status 0 records the device as active, so later initSDK calls skip the
                        // activation request.
                        if (0 == activeBean.getStatus()) {
                            LogUtil.i("ACTIVE成功");
                            SdkPreferences.getInstance(mContext).putValue("device_active", true);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("error:ACTIVE失败");
                }
                break;
            case "enter_game":
                if (TextUtils.isEmpty(result) || "null".equals(result)) {
                    break;
                }
                try {
                    BaseBean bean = GsonUtil.getInstance().toModel(result, BaseBean.class);
                    if (bean != null && 0 == bean.getStatus()) {
                        LogUtil.i("数据上报成功");
                    } else {
                        LogUtil.i("数据上报失败");
                    }

                } catch (Exception e) {
                    LogUtil.e("error:ENTERGAME失败");
                }
                break;
            case "pay":
                if (TextUtils.isEmpty(result) || "null".equals(result)) {
                    break;
                }
                try {
                    AggregationOrderBean orderBean = GsonUtil.getInstance().toModel(result, AggregationOrderBean.class);
                    if (orderBean != null) {
                        // Statuses 0 and -99 both go on to billing. Any other status only shows
                        // the server's message, if it has one.
                        if (orderBean.getStatus() == 0 || orderBean.getStatus() == -99) {
                            if (payparams != null) {
                                payparams.setOrderID(orderBean.getOrder_id());
                                //保存订单order_id
                                SdkPreferences.getInstance(AppManager.getInstance().getApplication()).putValue("order_id", orderBean.getOrder_id().trim());
                                SdkPreferences.getInstance(AppManager.getInstance().getApplication()).putValue("channel_callback", orderBean.getCallback());
                                LogUtil.i("拉起支付 start："+orderBean.getCallback());

                                // 调用google支付入口
                                if (TextUtils.isEmpty(payparams.getGoogleID()) || "null".equals(payparams.getGoogleID())) {
                                    LogUtil.i("谷歌id为空，用产品id");
                                    GooglePayUtil.getInstance().googlePay(payparams.getProductId(), payparams.getOrderID(), payparams.getPrice());
                                } else {
                                    LogUtil.i("谷歌id存在 继续");
                                    GooglePayUtil.getInstance().googlePay(payparams.getGoogleID(), payparams.getOrderID(), payparams.getPrice());
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(orderBean.getMsg())) {
                                ToastUtil.show(mContext, orderBean.getMsg());
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("error:PAY失败:"+e.toString());
                }
                break;
            case "payType":
                if (TextUtils.isEmpty(result) || "null".equals(result)) {
                    break;
                }
                try {
                    try {
                        JSONObject  object = new JSONObject(result);
                        // optBoolean yields false when "bool" is missing, so such a reply takes
                        // the combined-order path.
                        boolean bool = object.optBoolean("bool");
                        if (bool) {
                            if (payparams != null) {
                                // A true value hands the stored params to the SDK's own payment
                                // page.
                                SdkViewController.getInstance().openPayPage(payparams);
                            }
                        } else {
                            if (payparams != null) {
                                // 支付参数.
                                String token=ClickUtil.getNonce();
                                String url = ApiUrls.baseUrl + "1" + token;
                                AesHttpClient.getInstance().sendEncrypted(tag, url,
                                        ApiClient.getInstance().payCombine(SdkGlobals.getUser().getUsername(), "" + payparams.getPrice(),
                                                payparams.getExtension(), payparams.getServerId(),
                                                payparams.getRoleName(), payparams.getRoleId(), payparams.getProductName(), payparams.getGoogleID(), payparams.getProductId()), token, "pay", this);
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON tells the host listener the payment
                        // failed.
                        e.printStackTrace();
                        XPlay.getInstance().getListener().onPayFailed();
                    }
                } catch (Exception e) {
                    LogUtil.e("error:PAYTYPE失败");
                    XPlay.getInstance().getListener().onPayFailed();
                }
                break;
            default:
                break;
        }
        dismissLoading();
    }

    /**
     * 获取自定义配置文件
     *
     * @param context
     */
    public StringParams getSDKParams(Context context) {
        // Reads the named properties file from the app's assets and wraps the resulting map in
        // StringParams.
        Map map = AssetUtil.loadProperties(context, "xplay_adjust_config.properties");
        return new StringParams(map);
    }

    /**
     * 初始化SDK
     *
     * @param activity
     */
    public void initSDK(Activity activity) {
        // The Activity kept here is what dialogs, toasts, preferences and reply handling use, so
        // this must run before pay or any reply.
        mContext = activity;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        // Restores the failure count so the three-failure fallback spans launches.
        errCount = SdkPreferences.getInstance(mContext).getInt("config_err_count", 0);
        getConfigApi();

        LogUtil.i("initSDK FaceBookEventTool activate 开始");
        // Needs onAppCreate to have stored the Application; otherwise the FaceBookEventTool
        // activation is skipped.
        if(getInstance().getApplication()!=null)
        {
            FaceBookEventTool.getInstance(getInstance().getApplication()).activate();
        }
        LogUtil.i("initSDK FaceBookEventTool activate 结束");

        // Activation is sent on each initSDK until an "active" reply with status 0 sets this flag.
        boolean deviceActive = SdkPreferences.getInstance(mContext).getBoolean("device_active", false);
        if (!deviceActive) { // 设备激活
            String token = ClickUtil.getNonce();
            String url = ApiUrls.baseUrl + "1" + token;
            AesHttpClient.getInstance().sendEncrypted(tag, url,
                    ApiClient.getInstance().activateDevice(AccountUtil.getGameId()), token, "active", this);
        }

        // 初始化BillingClient
        GooglePayUtil.getInstance().initBillingClient();

        // 上报未上报的订单
        if (SdkGlobals.uploadPending) {
            // Runs once per process, because onAppCreate sets the flag and it is cleared right
            // after, so later initSDK calls skip the upload.
            startUpload(mContext);
            SdkGlobals.uploadPending = false;
        }
    }
}
