/*
 * Shows a login screen that signs a player in by username and password, as a guest, or through
 * Facebook or Google, and reports the outcome to the listener held by XPlay. Each path sends a
 * request through AesHttpClient or FormHttpClient with this activity as the ResultListener. The
 * reply comes back to getResult tagged with a type string ("account", "guest", "google" or
 * "facebook"), which parses it and hands successes to loginSuccess or loginSuccessThird. Both
 * success paths set the global user, store session data and last_login_type in SdkPreferences,
 * show the floating view and finish the activity. Google results come back through
 * onActivityResult under RC_SIGN_IN; any other result goes to the Facebook CallbackManager, which
 * facebookLogin creates.
 */
package com.tt.hwsdk.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.SdkGlobals;
import com.tt.hwsdk.XPlay;
import com.tt.hwsdk.adapter.SelectableListAdapter;
import com.tt.hwsdk.adjust.AdjustTool;
import com.tt.hwsdk.adjust.FaceBookEventTool;
import com.tt.hwsdk.request.ApiClient;
import com.tt.hwsdk.bean.LoginBean;
import com.tt.hwsdk.bean.User;
import com.tt.hwsdk.account.AccountDao;
import com.tt.hwsdk.listener.ResultListener;
import com.tt.hwsdk.network.AesHttpClient;
import com.tt.hwsdk.network.ApiUrls;
import com.tt.hwsdk.network.FormHttpClient;
import com.tt.hwsdk.sdk.AppManager;
import com.tt.hwsdk.utils.AccountUtil;
import com.tt.hwsdk.utils.ClickUtil;
import com.tt.hwsdk.utils.GsonUtil;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.ResourceHelper;
import com.tt.hwsdk.utils.ToastUtil;
import com.tt.hwsdk.utils.prefs.SdkPreferences;
import com.tt.hwsdk.widget.ItemPopupWindow;
import com.tt.hwsdk.widget.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements ResultListener {
    private String tag = "LoginActivity";


    /**
     * Request code that marks the Google sign-in result in onActivityResult; results with any
     * other code are handed to the Facebook CallbackManager.
     */
    private final int RC_SIGN_IN = 9001;
    private final String IS_AGREE_USER_AGREEMENT = "isAgree";
    private EditText chitu_et_username;
    private EditText chitu_et_pwd;
    private ImageView chitu_iv_pwd_show;
    private String username;


    public User user;
    private String pwd;

    private ItemPopupWindow mSpinerPopWindow;
    /**
     * Rows returned by AccountDao.listUsers; nameList holds the "account" value of each row in the
     * same order, and the popup's positions index into nameList.
     */
    private List<Map<String, String>> list;
    private List<String> nameList = new ArrayList<>();


    private ImageView chitu_iv_down;
    private LinearLayout chitu_ll_username;
    private CallbackManager callbackManager;
    private LinearLayout chitu_ll_facebook_login;
    private LinearLayout chitu_ll_google_login;


    private TextView chitu_tv_guest;
    private LinearLayout chitu_ll_tourist_login;

    /**
     * The last COUNTS tap times on the title are kept in mHits; showLog turns on debug logging
     * when all of them fall inside DURATION milliseconds.
     */
    final int COUNTS = 5;// 点击次数
    final long DURATION = 3 * 1000;// 规定有效时间
    long[] mHits = new long[COUNTS];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on each creation so onDestroy unregisters the Facebook callback only after
        // fbLogin has registered one on this instance.
        isregisterCallback = false;
        View inflate = getLayoutInflater().inflate(ResourceHelper.getLayoutId(this,
                "chitu_dialog_login"), null);
        // requestWindowFeature must run before setContentView, and it does here; inflating the
        // layout first does not add any content to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(inflate);
        initView(inflate);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no intent reaches neither the Google nor the Facebook handler, so nothing
        // is sent and the loading state is unchanged.
        if (data != null) {
            if (requestCode != RC_SIGN_IN) {
                // Non-Google request codes go to the CallbackManager created in facebookLogin,
                // which passes the outcome to the FacebookCallback registered in fbLogin.
                callbackManager.onActivityResult(requestCode, resultCode, data);
            } else {
                // This is logged before the task is checked; handleSignInResult decides whether
                // the sign-in actually succeeded.
                LogUtil.i("google login success");
                Task<GoogleSignInAccount> task =
                        GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaced with the Facebook read permissions each time facebookLogin runs.
     */
    private List<String> permissions = Collections.emptyList();

    private boolean isregisterCallback = false;


    private void initView(View inflate) {
        // Each tap on the title feeds the tap counter that can unlock debug logging.
        inflate.findViewById(ResourceHelper.getViewId(context, "chitu_tx_title")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLog(COUNTS, DURATION);
            }
        });
        inflate.findViewById(ResourceHelper.getViewId(context, "chitu_iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        inflate.findViewById(ResourceHelper.getViewId(this, "chitu_btn_right")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps flagged by ClickUtil return here, so only one registration
                // dialog opens.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                DialogInterface.OnClickListener onOKClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                };

                DialogInterface.OnClickListener onRegisterClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
                DialogFactory.createRegDialog(LoginActivity.this,
                        onOKClickListener, onRegisterClickListener).show();
            }
        });
        chitu_ll_facebook_login = (LinearLayout) inflate.findViewById(ResourceHelper.getViewId(this, "chitu_ll_facebook_login"));
        chitu_ll_facebook_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                facebookLogin();
            }
        });
        chitu_ll_google_login = (LinearLayout) inflate.findViewById(ResourceHelper.getViewId(this, "chitu_ll_google_login"));
        chitu_ll_google_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                googleLogin();
            }
        });

        //游客登录
        LinearLayout chitu_ll_guestLogin = (LinearLayout) inflate.findViewById(ResourceHelper.getViewId(this, "chitu_ll_guestLogin"));
        LinearLayout chitu_ll_thirdLogin_line = (LinearLayout) inflate.findViewById(ResourceHelper.getViewId(this, "chitu_ll_thirdLogin_line"));
        LinearLayout chitu_ll_thirdLogin = (LinearLayout) inflate.findViewById(ResourceHelper.getViewId(this, "chitu_ll_thirdLogin"));
        // login_swift decides the layout: "0" shows only guest login, "1" shows the third-party
        // row instead, and any other value leaves the layout's defaults. Under "1", each provider
        // button is hidden when its own switch is empty, "0" or "null"; for example
        // fb_login_switch "1" and gg_login_switch "0" show only the Facebook button.
        String login_swift = SdkPreferences.getInstance(GBGA.getInstance().getApplication()).getString("login_swift", "0");
        if ("0".equals(login_swift)) {
            chitu_ll_thirdLogin_line.setVisibility(View.GONE);
            chitu_ll_thirdLogin.setVisibility(View.GONE);
            chitu_ll_guestLogin.setVisibility(View.VISIBLE);

        } else if ("1".equals(login_swift)) {
            chitu_ll_guestLogin.setVisibility(View.GONE);
            chitu_ll_thirdLogin_line.setVisibility(View.VISIBLE);
            chitu_ll_thirdLogin.setVisibility(View.VISIBLE);
            String fb_login_switch = SdkPreferences.getInstance(GBGA.getInstance().getApplication()).getString("fb_login_switch", "0");
            String gg_login_switch = SdkPreferences.getInstance(GBGA.getInstance().getApplication()).getString("gg_login_switch", "0");
            LogUtil.i("fb_login_switch:" + fb_login_switch + ";gg_login_switch:" + gg_login_switch);

            if (TextUtils.isEmpty(fb_login_switch) || "0".equals(fb_login_switch) || "null".equals(fb_login_switch)) {
                chitu_ll_facebook_login.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(gg_login_switch) || "0".equals(gg_login_switch) || "null".equals(gg_login_switch)) {
                chitu_ll_google_login.setVisibility(View.GONE);
            }
        }

        chitu_tv_guest = (TextView) inflate.findViewById(ResourceHelper.getViewId(this, "chitu_tv_guest"));
        chitu_ll_tourist_login = (LinearLayout) inflate.findViewById(ResourceHelper.getViewId(this, "chitu_ll_tourist_login"));

        chitu_tv_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guest control stays disabled until dismissLoading enables it again, so a
                // second tap cannot start another guest request while one is pending.
                chitu_tv_guest.setEnabled(false);
                guestLogin();
            }
        });
        chitu_ll_tourist_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chitu_ll_tourist_login.setEnabled(false);
                guestLogin();
            }
        });


        // The popup starts with the still-empty nameList; showSpinWindow fills it each time it
        // opens.
        mSpinerPopWindow = new ItemPopupWindow(context, true);
        mSpinerPopWindow.selectItem(nameList, 0);
        // The popup's OnDeleteListener hook serves as item selection here: the reported position
        // is passed to selectAccount.
        mSpinerPopWindow.setItemClickListener(new SelectableListAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int pos) {
                selectAccount(pos);
            }
        });

        chitu_ll_username = (LinearLayout) inflate.findViewById(ResourceHelper.getViewId(context, "chitu_ll_username"));
        chitu_iv_down = (ImageView) inflate.findViewById(ResourceHelper.getViewId(context, "chitu_iv_down"));
        chitu_iv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpinWindow();
            }
        });
        chitu_et_username = (EditText) inflate.findViewById(ResourceHelper.getViewId(context, "chitu_et_username"));
        chitu_et_pwd = (EditText) inflate.findViewById(ResourceHelper.getViewId(context, "chitu_et_pwd"));
        chitu_iv_pwd_show = (ImageView) inflate.findViewById(ResourceHelper.getViewId(context, "chitu_iv_pwd_show"));

        chitu_et_username.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        chitu_iv_pwd_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断是否显示密码
                if (chitu_et_pwd.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    // 隐藏密码
                    chitu_iv_pwd_show.setImageResource(ResourceHelper.getDrawableId(context, "chitu_img_show"));
                    // The visible state is detected only by exact equality with
                    // TEXT|VISIBLE_PASSWORD, so any other input type, including the layout's
                    // initial one, counts as hidden and the next tap reveals the text.
                    chitu_et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    // 显示密码
                    chitu_iv_pwd_show.setImageResource(ResourceHelper.getDrawableId(context, "chitu_img_noshow"));
                    chitu_et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }

            }
        });

        // Prefills both fields with the most recent saved account and its password; when no
        // AccountDao is available both fields keep their layout contents.
        AccountDao accountDao = AccountUtil.getAccountDao(context);
        if (accountDao != null) {
            String username = accountDao.getLatestAccount();
            String pwd = accountDao.getLatestPassword();
            chitu_et_username.setText(username);
            chitu_et_pwd.setText(pwd);
        }


        inflate.findViewById(ResourceHelper.getViewId(this, "chitu_btn_left")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                //判断用户名和密码是否为空
                username = chitu_et_username.getText().toString().trim();
                pwd = chitu_et_pwd.getText().toString().trim();
                // Both fields are trimmed before checking; the username is checked first, so when
                // both are blank only the username toast appears.
                if (TextUtils.isEmpty(username)) {
                    ToastUtil.show(LoginActivity.this, ResourceHelper.getString(LoginActivity.this, "chitu_str_username_is_null"));
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.show(LoginActivity.this, ResourceHelper.getString(LoginActivity.this, "chitu_str_password_is_null"));

                    return;
                }
                // The loading indicator is shown before the request goes out; getResult hides it
                // after every reply.
                showLoading("chitu_str_logining");
                // The same nonce is appended to the URL and passed to sendEncrypted; the reply
                // reaches getResult with type "account".
                String nonce = ClickUtil.getNonce();
                String url = ApiUrls.baseUrl + "1" + nonce;
                AesHttpClient.getInstance().sendEncrypted(tag, url,
                        ApiClient.getInstance().login(username, pwd), nonce, "account",
                        LoginActivity.this);
            }
        });
        // Auto-login runs only while SdkGlobals.appCreated is set and next_auto_login is true,
        // which is the default when it has never been stored. Only a last login type of "google"
        // or "facebook" is replayed. Clearing appCreated first stops a second opening of this
        // screen from starting another automatic sign-in.
        boolean isAutoLogin = SdkPreferences.getInstance(GBGA.getInstance().getContext()).getBoolean("next_auto_login", true);
        if (SdkGlobals.appCreated && isAutoLogin) {
            String last_login_type = SdkPreferences.getInstance(GBGA.getInstance().getApplication()).getString("last_login_type", null);
            LogUtil.i("last_login_type:" + last_login_type);
            if ("google".equals(last_login_type)) {
                SdkGlobals.appCreated = false;
                googleLogin();
            } else if ("facebook".equals(last_login_type)) {
                SdkGlobals.appCreated = false;
                facebookLogin();
            }
        }
    }


    /**
     * Sends a form request to guestLoginUrl with an empty parameter map and a JSON body holding
     * only json "1" and the game id; the reply comes back as type "guest" and goes through
     * loginSuccess.
     */
    private void guestLogin() {
        showLoading("chitu_str_logining");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("json", "1");
            jsonObject.put("game_id", "" + AccountUtil.getGameId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> params = new HashMap<>();
        FormHttpClient.getInstance().sendForm(tag, params, ApiUrls.guestLoginUrl,
                jsonObject.toString(), "guest", this);
    }


    /**
     * Needs the server_client_id string resource, otherwise it shows a toast and returns. The
     * options ask for an ID token issued for that client and for the email. The interactive
     * sign-in intent is always started with RC_SIGN_IN after the silentSignIn call.
     */
    private void googleLogin() {
        String server_client_id = ResourceHelper.getString(this, "server_client_id");
        if (TextUtils.isEmpty(server_client_id)) {
            ToastUtil.show(this, "server_client_id is null");
            return;
        }
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(server_client_id)
                .requestEmail()
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(LoginActivity.this, gso);
        mGoogleSignInClient.silentSignIn();
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        LogUtil.i("GoogleSignInAccount11 " + completedTask.toString());
        try {
            // getResult throws ApiException when sign-in failed; that path only logs the status
            // code, and no request is sent.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            JSONObject jsonObject = new JSONObject();
            try {
                // The Google ID token is posted to loginCombineUrl with cp "google_new" in both
                // the body and the parameters; the reply comes back as type "google" and is
                // handled by loginSuccessThird.
                jsonObject.put("token", account.getIdToken());
                jsonObject.put("json", "1");
                jsonObject.put("cp", "google_new");
                jsonObject.put("game_id", "" + AccountUtil.getGameId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String, Object> params = new HashMap<>();
            params.put("cp", "google_new");
            showLoading("chitu_str_sub_data");
            FormHttpClient.getInstance().sendForm(tag, params, ApiUrls.loginCombineUrl,
                    jsonObject.toString(), "google", this);


        } catch (ApiException e) {
            LogUtil.i("signInResult:failed code=" + e.getStatusCode());
        }

    }

    /**
     * Completes account and guest logins from a parsed LoginBean. It copies the bean's user into a
     * User, with guest_info taken from openid, notifies the listener, sets the global user and
     * saves session_id, email, last_login_type and the uid, token and username. Any exception in
     * these steps is caught, logged and reported through onLoginFailed.
     */
    private void loginSuccess(LoginBean loginBean, String loginType) {
        try {
            LoginBean.UserBean user = loginBean.getUser();
            User usr = new User();
            usr.setToken(user.getToken());
            usr.setUid(user.getUid());
            usr.setUsername(user.getUsername());
            usr.setTime(loginBean.getTimestamp());
            usr.setGuest_info(user.getOpenid());
            XPlay.getInstance().getListener().onLoginSuccess(usr);
            SdkGlobals.setUser(usr);
            SdkGlobals.appCreated = false;
            // Every successful login sets next_auto_login back to true, so the next app start may
            // replay this login type.
            SdkPreferences.getInstance(GBGA.getInstance().getContext()).putValue("next_auto_login", Boolean.TRUE);
            SdkPreferences.getInstance(GBGA.getInstance().getApplication()).putValue("session_id", loginBean.getSession_id());
            SdkPreferences.getInstance(GBGA.getInstance().getApplication()).putValue("email", user.getEmail());
            SdkPreferences.getInstance(GBGA.getInstance().getApplication()).putValue("last_login_type", loginType);
            SdkViewController.getInstance().showFloatView();
            saveLoginData(user.getUid(), user.getToken(), user.getUsername());
            // Only account logins store credentials, using the username and pwd fields captured
            // when the login button was tapped.
            if ("account".equals(loginType)) {
                AccountUtil.saveAccount(context, username, pwd);
            }
            AdjustTool.login();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            {
                LogUtil.i("异常");
                XPlay.getInstance().getListener().onLoginFailed();
            }
        }
    }

    /**
     * Completes Google and Facebook logins by reading the raw JSON reply directly instead of
     * through LoginBean. opt* calls make missing fields empty strings, 0 or false, so a reply of
     * only {"status":1,"timestamp":42} still succeeds with an empty uid and time "42". A status
     * other than 1, or invalid JSON, is reported through onLoginFailed.
     */
    private void loginSuccessThird(String response, String loginType) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            if (jsonObject.optInt("status") == 1) {

                String uid = jsonObject.optString("uid");
                String token = jsonObject.optString("token");
                String username = jsonObject.optString("username");
                String email = jsonObject.optString("email");
                long timestamp = jsonObject.optLong("timestamp");

                boolean is_register = jsonObject.optBoolean("is_register");

                try {
                    User usr = new User();
                    usr.setUsername(username);
                    usr.setToken(token);
                    usr.setTime("" + timestamp);
                    usr.setUid(uid);

                    XPlay.getInstance().getListener().onLoginSuccess(usr);
                    SdkGlobals.setUser(usr);
                    SdkGlobals.appCreated = false;
                    SdkPreferences.getInstance(GBGA.getInstance().getApplication()).putValue("last_login_type", loginType);
                    SdkPreferences.getInstance(GBGA.getInstance().getContext()).putValue("next_auto_login", Boolean.TRUE);
                    SdkPreferences.getInstance(GBGA.getInstance().getApplication()).putValue("session_id", jsonObject.optString("session_id"));
                    SdkPreferences.getInstance(GBGA.getInstance().getApplication()).putValue("email", email);
                    saveLoginData(uid, token, username);
                    SdkViewController.getInstance().showFloatView();

                    // is_register tells a new account from a returning one: new accounts fire the
                    // registration events, returning ones fire the login event.
                    if (is_register) {
                        AdjustTool.reg();
                        FaceBookEventTool.getInstance(getApplication()).Registration();
                    } else {
                        AdjustTool.login();
                    }

                    finish();
                } catch (Exception e) {
                    XPlay.getInstance().getListener().onLoginFailed();
                }


            } else {
                XPlay.getInstance().getListener().onLoginFailed();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            XPlay.getInstance().getListener().onLoginFailed();
        }
    }

    /**
     * When a Facebook access token already exists, it is refreshed and the fresh token is posted,
     * and the method returns without registering a callback. Otherwise it registers a callback on
     * callbackManager, and that callback receives the result of the logInWithReadPermissions call
     * made in facebookLogin.
     */
    public void fbLogin() {

        if (AccessToken.getCurrentAccessToken() != null) {
            AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                @Override
                public void OnTokenRefreshed(AccessToken accessToken) {
                    // A null refreshed token ends the attempt here, and no request is sent.
                    if (accessToken == null) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("token", accessToken.getToken());
                        jsonObject.put("json", "1");
                        jsonObject.put("cp", "facebook");
                        jsonObject.put("game_id", "" + AccountUtil.getGameId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("cp", "facebook");
                    // The token goes both into the JSON body and into the form parameters, next to
                    // cp "facebook"; the reply comes back as type "facebook".
                    params.put("token", accessToken.getToken());
                    showLoading("chitu_str_sub_data");
                    FormHttpClient.getInstance().sendForm(tag, params,
                            ApiUrls.loginCombineUrl, jsonObject.toString(), "facebook", LoginActivity.this);
                }

                @Override
                public void OnTokenRefreshFailed(FacebookException e) {

                }
            });
            return;
        }
        // Set before registering so onDestroy knows to unregister the callback from LoginManager.
        isregisterCallback = true;
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                LogUtil.i("facebook login success");
                AccessToken accessToken = loginResult.getAccessToken();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("token", accessToken.getToken());
                    jsonObject.put("json", "1");
                    jsonObject.put("cp", "facebook");
                    jsonObject.put("game_id", "" + AccountUtil.getGameId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Map<String, Object> params = new HashMap<>();
                params.put("cp", "facebook");
                params.put("token", accessToken.getToken());
                showLoading("chitu_str_sub_data");
                FormHttpClient.getInstance().sendForm(tag, params,
                        ApiUrls.loginCombineUrl, jsonObject.toString(), "facebook", LoginActivity.this);
            }

            @Override
            public void onCancel() {
                LogUtil.i("facebook login cancel");
            }

            @Override
            public void onError(FacebookException e) {
                LogUtil.i("facebook login error:" + e.toString() + ";" + e.getMessage());
                ToastUtil.show(LoginActivity.this, e.toString() + ";" + e.getMessage());
            }
        });
    }

    /**
     * Needs the facebook_app_id string resource, otherwise it shows a toast and returns. It starts
     * the LoginManager flow with the public_profile permission and then creates a new
     * CallbackManager. The CallbackManager is ready before the flow's result comes back through
     * onActivityResult, and fbLogin then either refreshes the existing token or registers the
     * callback on it.
     */
    private void facebookLogin() {
        String facebook_app_id = ResourceHelper.getString(this, "facebook_app_id");
        if (TextUtils.isEmpty(facebook_app_id)) {
            ToastUtil.show(this, "fb appid is null");
            return;
        }
        permissions = Arrays.asList("public_profile");
        if (permissions != null && permissions.size() > 0) {
            LoginManager.getInstance().logInWithReadPermissions(this, permissions);
            callbackManager = CallbackManager.Factory.create();
            fbLogin();
        }
    }

    /**
     * The popup is sized to the username row and anchored below it, then refilled from the stored
     * accounts; the DAO is closed once the rows have been read.
     */
    private void showSpinWindow() {
        mSpinerPopWindow.setWidth(chitu_ll_username.getWidth());
        mSpinerPopWindow.showAsDropDown(chitu_ll_username);
        AccountDao accountDao = AccountUtil.getAccountDao(context);
        list = accountDao.listUsers();
        LogUtil.i("list size = " + list.size());
        accountDao.close();
        // nameList is cleared before it is refilled, so opening the popup repeatedly does not
        // duplicate names.
        nameList.clear();
        if (list == null) {
            return;
        }
        for (Map<String, String> account : list) {
            nameList.add(account.get("account"));
        }
        mSpinerPopWindow.selectItem(nameList, 0);
    }

    /**
     * 选择账号
     */
    private void selectAccount(final int pos) {
        if (pos >= 0 && pos <= nameList.size()) {
            // Fills the username with the chosen name and the password with the one stored for
            // that name in AccountDao.
            String value = nameList.get(pos);
            chitu_et_username.setText(value);
            String pwd = AccountUtil.getAccountDao(context).getPassword(value);
            chitu_et_pwd.setText(pwd);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key reports onLoginCancel to the listener before closing; the back image in
            // the layout closes the screen without that call.
            case KeyEvent.KEYCODE_BACK:
                activityFinish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void activityFinish() {
        XPlay.getInstance().getListener().onLoginCancel();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("activity销毁了");
        // Unregisters only when fbLogin registered a callback during this instance's life.
        if (isregisterCallback) {
            LogUtil.i("isregisterCallback true");
            LoginManager.getInstance().unregisterCallback(callbackManager);
        }
    }

    /**
     * Besides hiding the loading indicator, this enables the two guest controls again, which their
     * click handlers disabled.
     */
    @Override
    public void dismissLoading() {
        super.dismissLoading();
        chitu_tv_guest.setEnabled(true);
        chitu_ll_tourist_login.setEnabled(true);
    }

    /**
     * Routes each reply by request type. "account" replies succeed on status 0, while every other
     * type succeeds on status 1. For example, a "guest" reply with status 1 goes to loginSuccess
     * and a "facebook" reply with status 1 goes to loginSuccessThird. Failed replies call
     * onLoginFailed and show the server message when there is one, and an empty reply shows the
     * network error toast.
     */
    @Override
    public void getResult(String type, String result) {
        switch (type) {
            case "account":
                // 账号登录
                if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
                    try {
                        LoginBean loginBean = GsonUtil.getInstance().toModel(result, LoginBean.class);
                        LogUtil.i("loginBean:" + loginBean.toString());
                        // Parse errors or a null bean make the catch below report onLoginFailed.
                        if (loginBean.getStatus() == 0) {
                            loginSuccess(loginBean, "account");
                        } else {
                            XPlay.getInstance().getListener().onLoginFailed();
                            if (!TextUtils.isEmpty(loginBean.getMsg())) {
                                ToastUtil.show(this.context, loginBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        XPlay.getInstance().getListener().onLoginFailed();
                    }
                } else {
                    ToastUtil.show(this.context, ResourceHelper.getString(this.context, "chitu_str_network_error"));
                    XPlay.getInstance().getListener().onLoginFailed();
                }
                break;
            default:
                // Here a reply that parses to null counts as a failure, and the null checks keep
                // the message lookup from running on it.
                if (!TextUtils.isEmpty(result)) {
                    LoginBean loginBean = GsonUtil.getInstance().toModel(result, LoginBean.class);
                    LogUtil.i("loginBean:" + loginBean);
                    if (loginBean != null && loginBean.getStatus() == 1) {
                        if ("guest".equals(type)) {
                            loginSuccess(loginBean, "guest");
                        } else {
                            loginSuccessThird(result, type);
                        }
                    } else {

                        XPlay.getInstance().getListener().onLoginFailed();
                        if (loginBean != null && !TextUtils.isEmpty(loginBean.getMsg())) {
                            ToastUtil.show(this.context, loginBean.getMsg());
                        }
                    }
                } else {
                    ToastUtil.show(this.context, ResourceHelper.getString(this.context, "chitu_str_network_error"));
                    XPlay.getInstance().getListener().onLoginFailed();
                }
        }

        // Runs after every branch, including the success paths that have already called finish(),
        // so the loading indicator and guest controls are always reset.
        dismissLoading();
    }



    /**
     * 保存登录数据
     *
     * @param uid
     * @param token
     * @param username
     */
    public void saveLoginData(String uid, String token, String username) {
        // These writes use the activity as the context, while the other preference writes in this
        // class go through the application instance.
        SdkPreferences.getInstance(this).putValue("uid", uid);
        SdkPreferences.getInstance(this).putValue("token", token);
        SdkPreferences.getInstance(this).putValue("username", username);
    }


    /**
     * @param counts   点击次数
     * @param duration 有效时间
     */
    public void showLog(int counts, long duration) {
        //每次点击时，数组向前移动一位
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        //为数组最后一位赋值

        mHits[mHits.length - 1] = SystemClock.uptimeMillis();

        // Each tap shifts the window left by one, so mHits[0] holds the oldest of the last counts
        // taps. If that tap lies within duration of now, counts taps happened inside the window:
        // with 5 taps at 1000, 1500, 2000, 2500 and 3200 ms, 1000 ≥ 3200 − 3000, so logging is
        // turned on.
        if (mHits[0] >= SystemClock.uptimeMillis() - duration) {
            // The counter is reset so another unlock needs a full new run of taps; after that,
            // debug logging is switched on and the swlLog preference is stored.
            mHits = new long[counts];//重新初始化数组
            LogUtil.isDebug = true;
            SdkPreferences.getInstance(AppManager.getInstance().getApplication()).putValue("swlLog", "6");
            Log.e("chitu_log_open", "open");
        }
    }


}
