/*
 * Hosts a game page in a full-screen WebView and connects it to the XPlay SDK for init, login,
 * payment and role reporting. onCreate registers an XPlayListener and starts initSDK.
 * onInitSuccess sets isInit and calls doLogin. onLoginSuccess stores uid, time and token and calls
 * loadGame, which builds the game URL and loads it. The page then calls back through the
 * JavaScript object named android, whose pay and upload methods turn their string arguments into
 * ChituPayParams or RoleInfo and pass them to XPlay. Logout shows the background image again and
 * repeats doInit, so the cycle restarts from initialization.
 */
package com.demo.ceshi;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvetec.hdjx.google.R;
import com.tt.hwsdk.XPlay;
import com.tt.hwsdk.adjust.AdjustTool;
import com.tt.hwsdk.bean.RoleInfo;
import com.tt.hwsdk.bean.User;
import com.tt.hwsdk.listener.XPlayListener;
import com.tt.hwsdk.sdk.ChituPayParams;
import com.tt.hwsdk.utils.LogUtil;

import java.io.UnsupportedEncodingException;

public class MainActivity extends Activity {

    private static final String TAG = MainActivity.class.getName();
    /**
     * Set in onCreate before doInit, so every XPlay call made from callbacks or the JavaScript
     * bridge receives this activity.
     */
    private Activity mContext;

    /**
     * These m-prefixed role values are read only by doCreatesub and doEntersub; numbers among them
     * are sent as text.
     */
    private int mAmount = 100;
    private String mServiceid = "1001";
    private String mServiceName = "1服-测试服";
    private String mGameName = "模拟游戏";
    private String mRoleId = "1340012011";
    private String mRoleName = "❤มิสา";
    private String mPartyName = "公会";
    private String mRoleType = "战士";
    private String mVip = "12";
    private int mLevel = 501;
    private String mGameMoney = "100";
    private String roleExt = "角色扩展信息";
    private long mRoleCTime = 1488853527111L;
    private long mRolechangeTime = 1488855527222L;

    private String mUid;
    /**
     * time, token and uid are filled from the User in onLoginSuccess and read together by loadGame
     * to build the query string.
     */
    private String time;
    private String token;
    private String uid;

    /**
     * Becomes true only in onInitSuccess and is never set back to false here, so after a logout
     * doLogin still sees it as true.
     */
    boolean isInit = false;
    /**
     * These are the defaults for doPay. The bridge pay method declares parameters with the same
     * names (productName, price, serverId, roleId, roleName), which hide these fields inside it.
     */
    private String productId = "000001";
    private String productDesc = "产品描述";
    private String productName = "产品名称";
    private String price = "0.1";
    private String serverId = "10001";
    private String serverName = "测试服";
    private String roleId = "1000";
    private String roleName = "测试角色";

    /**
     * ratio, buyNum, coinNum, notifyUrl and vip are shared by doPay and the bridge pay method,
     * which has no parameters for them.
     */
    private int ratio = 10;

    private int buyNum = 1;

    private int coinNum = 1;

    private int level = 99;

    private String notifyUrl = "https://notify.example/index.php/api/notify/demo/3503";

    private int vip = 12;

    private String ext = "透传字段";

    private String moneyNum = "1988";

    private String guildId = "工会id";
    private String guildName = "工会名称";
    private String guildLevel = "工会等级";
    private String guildLeader = "工会会长";

    private int professionid = 1;
    private String profession = "职业";
    private String gender = "男";

    private int professionroleid = 1;
    private String professionrolename = "职业角色名";
    private Long power = 188888L;

    private int guildroleid = 1;
    private String guildrolename = "工会职业名称";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // requestWindowFeature must run before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);    // 全屏

        setContentView(R.layout.my_activity_main);

        // doInit runs before initView, yet the login path later uses gameBgImageView and webView,
        // which only initView assigns.
        doInit();

        initView();

    }

    public void forceCrash() {

        throw new RuntimeException("This is a crash");

    }


    private ImageView gameBgImageView;
    private WebView webView;


    private void initView() {

        // Kept as a field because loadGame hides it and onLogoutSucess shows it again.
        gameBgImageView = findViewById(R.id.gameBg);

        webView = (WebView) findViewById(R.id.root_web_view);
        WebSettings mWebSettings = webView.getSettings();
        // JavaScript must be on for the page to reach the bridge object added below.
        mWebSettings.setJavaScriptEnabled(true);  // 支持js

        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用DOM存储
        mWebSettings.setDomStorageEnabled(true);

        mWebSettings.setDisplayZoomControls(true);
        mWebSettings.setDefaultTextEncodingName("UTF-8");

        // 平滑过渡
        mWebSettings.setEnableSmoothTransition(true);
        //当使用地理位置接口(例如，javascript地理位置API)时，启用此属性。
        mWebSettings.setGeolocationEnabled(true);
        //确定WebView是否自动加载图像资源
        mWebSettings.setLoadsImagesAutomatically(true);
        //设置WebView使用宽视角现场&缩小内容适合在屏幕上
        mWebSettings.setLoadWithOverviewMode(true);
        //WebView是否需要获得初始焦点
        mWebSettings.setNeedInitialFocus(true);
        //支持多窗口
        mWebSettings.setSupportMultipleWindows(true);
        //如果WebView的缩放功能支持选择
        mWebSettings.setSupportZoom(true);
        //支持html5的viewport meta-tag
        mWebSettings.setUseWideViewPort(true);
        //设置WebView的内置缩放机制。这是由一个浮动控制和双击手势。 默认情况下，这是禁用 的。
        mWebSettings.setBuiltInZoomControls(true);

        //设置WebView是否应该需要用户手势控制媒体（例如，视频播放/音频播放）启动。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Guarded because this setter exists only from API 17; false lets the page start audio
            // or video without a tap.
            mWebSettings.setMediaPlaybackRequiresUserGesture(false);

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This setter exists only from API 26, so older devices skip it.
            mWebSettings.setSafeBrowsingEnabled(true);
        }
        //启用硬件加速图层
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Exposed to the page as window.android. Only methods marked @JavascriptInterface can be
        // called from script, and Android runs them on a WebView background thread, not the UI
        // thread.
        webView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void pay(String productName, String price, String orderId, String roleId, String roleName, String serverId, String roleLevel) {
                // Maps the price text to a store product ID by exact string match. For example,
                // "4.99" selects the google8 ID, while "4.990" or any unlisted price matches no
                // case and productId stays "". A null price makes the string switch throw
                // NullPointerException.
                String productId = "";

                switch (price) {

                    case "0.99":
                        productId = "com.pelvetec.hdjx.google3";
                        break;

                    case "1.99":
                        productId = "com.pelvetec.hdjx.google4";
                        break;

                    case "2.99":
                        productId = "com.pelvetec.hdjx.google7";
                        break;

                    case "4.99":
                        productId = "com.pelvetec.hdjx.google8";
                        break;

                    case "7.99":
                        productId = "com.pelvetec.hdjx.google9";
                        break;

                    case "8.99":
                        productId = "com.pelvetec.hdjx.google10";
                        break;

                    case "9.99":
                        productId = "com.pelvetec.hdjx.google11";
                        break;

                    case "14.99":
                        productId = "com.pelvetec.hdjx.google12";
                        break;

                    case "15.99":
                        productId = "com.pelvetec.hdjx.google14";
                        break;

                    case "17.99":
                        productId = "com.pelvetec.hdjx.google15";
                        break;

                    case "19.99":
                        productId = "com.pelvetec.hdjx.google16";
                        break;

                    case "21.99":
                        productId = "com.pelvetec.hdjx.google17";
                        break;

                    case "25.99":
                        productId = "com.pelvetec.hdjx.google18";
                        break;

                    case "29.99":
                        productId = "com.pelvetec.hdjx.google20";
                        break;

                    case "49.99":
                        productId = "com.pelvetec.hdjx.google21";
                        break;

                    case "69.99":
                        productId = "com.pelvetec.hdjx.google22";
                        break;

                    case "99.99":
                        productId = "com.pelvetec.hdjx.google23";
                        break;
                }
                // 设置参数
                ChituPayParams params = new ChituPayParams();
                // The same mapped productId is also passed to setGoogleID below, so both fields
                // carry it.
                params.setProductId(productId); // 产品ID
                params.setProductName(productName);
                params.setProductDesc(productName);
                params.setPrice(price);
                // ratio, buyNum and coinNum come from the activity fields, so they are sent as 10,
                // 1 and 1.
                params.setRatio(ratio);
                params.setBuyNum(buyNum);
                params.setCoinNum(coinNum);
                params.setServerId(serverId);
                // The server ID is also sent as the server name, since the page passes no name.
                params.setServerName(serverId);
                params.setRoleId(roleId);
                params.setRoleName(roleName);
                // roleLevel must be a decimal integer string. "45" becomes 45, while "" or "4.5"
                // throws NumberFormatException before pay is reached.
                params.setRoleLevel(Integer.parseInt(roleLevel));
                params.setPayNotifyUrl(notifyUrl);
                // The int field is turned into text, so vip 12 is sent as "12".
                params.setVip(vip + "");
                params.setGoogleID(productId);
                // The page's orderId is used both as the order ID and as the extension.
                params.setOrderID(orderId);
                params.setExtension(orderId); // 透传字段
                // 跳转支付
                XPlay.getInstance().pay(mContext, params);
                // These logs run after pay returns and show the values that were handed to the
                // SDK.
                Log.e("pay-----", params.getServerId());
                Log.e("pay-----productid", params.getProductId());
                Log.e("pay-----mony", params.getPrice());
                Log.e("pay-----noturl", params.getPayNotifyUrl());


            }


            @JavascriptInterface
            public void upload(String action, String level, String roleId, String roleName, String serviceName) {

                // Only "0" and "1" are handled; any other action sends nothing, and a null action
                // throws NullPointerException from equals.
                if (action.equals("0")) { // 0角色创建 传入1
                    // 提交角色数据
                    RoleInfo info = new RoleInfo();
                    info.putParams("action", "1"); // 1 角色创建 2进入游戏
                    info.putParams("level", level + ""); // 玩家等级
                    info.putParams("roleId", roleId); // 角色ID
                    info.putParams("roleName", roleName); // 角色名称
                    // serviceName fills both serviceid and serviceName because the page supplies
                    // no separate server ID.
                    info.putParams("serviceid", serviceName); // 所在游戏中的服务器ID，如1服
                    info.putParams("serviceName", serviceName); // 所在游戏中的服务器名称

                    XPlay.getInstance().submitData(mContext, info);
                } else if (action.equals("1")) { // 1进入游戏传入2
                    // 进入游戏上传数据
                    RoleInfo info = new RoleInfo();
                    info.putParams("action", "2"); // 1 角色创建 2进入游戏
                    info.putParams("level", level + ""); // 玩家等级
                    info.putParams("roleId", roleId); // 角色ID
                    info.putParams("roleName", roleName); // 角色名称
                    info.putParams("serviceid", serviceName); // 所在游戏中的服务器ID，如1服
                    info.putParams("serviceName", serviceName); // 所在游戏中的服务器名称
                    XPlay.getInstance().submitData(mContext, info);
                }

            }

        }, "android");


    }


    private void loadGame() throws UnsupportedEncodingException {
        // The background is hidden before the uid check, so an empty or null uid leaves it hidden
        // and the WebView unloaded.
        gameBgImageView.setVisibility(View.GONE); // 隐藏背景图

        if (TextUtils.isEmpty(uid)) { // uid为空时
            return;
        }

        // For example, with zy_app_url BASE, uid "42", time "1700" and token "abc", this gives
        // BASE?uid=42&timestamp=1700&token=abc.
        String url = getString(R.string.zy_app_url) + "?" + "uid=" + uid + "&timestamp=" + time + "&token=" + token;

        Log.w("TAG", "url--->" + url);

        webView.loadUrl(url);
    }

    //Adjust事件
    private void submit_event() {
        // Each call sends every listed event in this order; none of the calls takes the player's
        // current level or loading state.
        AdjustTool.Lv9();  // adjust通知
        AdjustTool.Lv11();
        AdjustTool.Lv15();
        AdjustTool.Lv20();
        AdjustTool.Lv25();

        AdjustTool.loading_start();
        AdjustTool.loading_end();
        AdjustTool.newRole_pack();
        AdjustTool.newRole_gold();
        AdjustTool.newRole_silver();
    }


    protected void doInit() {
        // The listener is registered before initSDK so the init callbacks reach it. Calling doInit
        // again, as logout does, registers a new listener and initializes once more.
        XPlay.getInstance().setXPlayListener(new XPlayListener() {
            @Override
            public void onLoginSuccess(User user) {
                LogUtil.i("回调-onLoginSuccess：" + user.toString());
                // 登录回调,user 包含uid,time,token

                uid = user.getUid(); // 用户ID
                time = user.getTime(); // 时间戳
                token = user.getToken();

                try {
                    // loadGame must run after uid, time and token are assigned above, since it
                    // reads all three.
                    loadGame();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onLoginFailed() {
                LogUtil.i("回调-onLoginFailed");
            }

            @Override
            public void onLoginCancel() {
                LogUtil.i("回调-onLoginCancel");
            }

            @Override
            public void onInitSuccess() {
                // Set before doLogin, which checks it; otherwise doLogin would show the toast and
                // call initSDK again instead of logging in.
                isInit = true;
                System.out.println("初始化成功");
                LogUtil.i("回调-onInitSuccess");
                doLogin();


            }

            @Override
            public void onInitFailed(String msg) {
                // Failure is only logged; nothing here retries initialization.
                LogUtil.i("回调-onInitFailed");

            }

            @Override
            public void onPayCancel() {
                LogUtil.i("回调-onPayCancel");
            }

            @Override
            public void onPaySuccess() {
                LogUtil.i("回调-onPaySuccess");
            }

            @Override
            public void onPayFailed() {
                LogUtil.i("回调-onPayFailed");
            }

            @Override
            public void onPayUnKnow() {
                LogUtil.i("回调-onPayUnKnow");
            }

            @Override
            public void exitGame() {
                LogUtil.i("回调-exitGame");
                // exitGame is forwarded to the SDK before finish() closes the activity; this is
                // the only place the activity finishes itself.
                XPlay.getInstance().exitGame(MainActivity.this);
                finish();
            }

            @Override
            public void onLogoutSucess() {

                LogUtil.i("回调-onLogoutSucess");
                // Showing the background and rerunning doInit restarts the init-then-login cycle.
                // The WebView keeps its last page until the next loadGame replaces it.
                gameBgImageView.setVisibility(View.VISIBLE); // 显示背景图
                doInit();


            }
        });
        System.out.println("调用sdk初始化开始");
        XPlay.getInstance().initSDK(mContext);
        System.out.println("调用sdk初始化结束");

    }

    protected void doLogin() {
        // If init has not succeeded, this shows a toast and calls initSDK again. The resulting
        // onInitSuccess then calls doLogin, which logs in.
        if (isInit) {
            XPlay.getInstance().login(mContext);
        } else {
            Toast.makeText(this, "初始化未成功", Toast.LENGTH_SHORT).show();
            XPlay.getInstance().initSDK(mContext);
        }

    }

    /**
     * Pays with the field defaults. Unlike the bridge pay, it sets no product ID or Google ID and
     * uses ext as the extension instead of the order ID.
     */
    protected void doPay() {
        // 设置参数
        ChituPayParams params = new ChituPayParams();
        params.setProductName(productName); // 产品名称
        params.setProductDesc(productDesc); // 产品描述
        params.setPrice(price); // 产品价格
        params.setRatio(ratio);
        params.setBuyNum(buyNum); // 购买产品数量，即订单中有几个单位产品
        params.setCoinNum(coinNum); // 游戏币数量
        params.setServerId(serverId); // 服务器ID
        params.setServerName(serverName); // 服务器名称
        params.setRoleId(roleId); // 角色ID
        params.setRoleName(roleName); // 角色名称
        params.setRoleLevel(level); // 角色等级
        params.setPayNotifyUrl(notifyUrl); // 支付结果通知地址
        params.setVip(vip + "");
        // The order ID is the current time in milliseconds as text; for example, 1488853527111
        // becomes "1488853527111".
        params.setOrderID(System.currentTimeMillis() + "");
        params.setExtension(ext); // 透传字段

        // 跳转支付
        XPlay.getInstance().pay(mContext, params);
    }

    protected void doExit() {
        XPlay.getInstance().exitGame(mContext);
    }

    protected void doCreatesub() {
        // 提交角色数据
        RoleInfo info = new RoleInfo();
        // Sends the same payload shape as the bridge upload for action "0", but fills it from the
        // m-prefixed fields; for example, mLevel 501 is sent as "501".
        info.putParams("action", "1"); // 1 角色创建 2进入游戏
        info.putParams("level", mLevel + ""); // 玩家等级
        info.putParams("roleId", mRoleId); // 角色ID
        info.putParams("roleName", mRoleName); // 角色名称
        info.putParams("serviceid", mServiceid); // 所在游戏中的服务器ID，如1服
        info.putParams("serviceName", mServiceName); // 所在游戏中的服务器名称

        XPlay.getInstance().submitData(mContext, info);
    }

    protected void doEntersub() {
        // 进入游戏上传数据
        RoleInfo info = new RoleInfo();
        // This differs from doCreatesub only in sending action "2".
        info.putParams("action", "2"); // 1 角色创建 2进入游戏
        info.putParams("level", mLevel + ""); // 玩家等级
        info.putParams("roleId", mRoleId); // 角色ID
        info.putParams("roleName", mRoleName); // 角色名称
        info.putParams("serviceid", mServiceid); // 所在游戏中的服务器ID，如1服
        info.putParams("serviceName", mServiceName); // 所在游戏中的服务器名称
        XPlay.getInstance().submitData(mContext, info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 请勿删除此行代码
        XPlay.getInstance().onDestroy();

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back does not close the activity directly; closing
        // happens only in the listener's exitGame callback.
        this.doExit();

    }


}
