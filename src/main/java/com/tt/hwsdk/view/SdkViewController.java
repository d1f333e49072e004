/*
 * Routes the SDK's screens and account actions through one lazily created controller: the payment
 * page, the login flow, the float button, the GM web page, logout and the bind-email, password and
 * exit dialogs. Most methods read the current activity from GBGA, return silently when it is null,
 * and then hand off to an activity, a dialog or FloatView. Login state lives in SdkPreferences and
 * SdkGlobals. autoLogin reads next_auto_login and last_login_type. logout blanks the stored
 * session fields and stores next_auto_login as false, so the next autoLogin opens LoginActivity
 * instead of the auto-login dialog.
 */
package com.tt.hwsdk.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.SdkGlobals;
import com.tt.hwsdk.XPlay;
import com.tt.hwsdk.sdk.ChituPayParams;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.prefs.SdkPreferences;
import com.tt.hwsdk.view.floatview.FloatView;
import com.tt.hwsdk.view.pay.PayWebViewActivity;
import com.tt.hwsdk.widget.AutoLoginDialog;
import com.tt.hwsdk.widget.dialog.DialogFactory;

public class SdkViewController {

    /**
     * Shared controller, created by the first getInstance call and reused afterwards.
     */
    private static  SdkViewController instance;


    public static SdkViewController getInstance(){
        if(instance == null){
            instance = new SdkViewController();
        }

        return instance;
    }


    /**
     * 打开支付页面
     */
    public void openPayPage(ChituPayParams chituPayParams){
        // No page is opened when GBGA holds no activity or that activity is finishing.
        if(GBGA.getInstance().getContext() == null){
            return;
        }

        if(GBGA.getInstance().getContext().isFinishing()){
            return;
        }

        PayWebViewActivity.launch(GBGA.getInstance().getContext(),chituPayParams);

    }

    /**
     * 自动登录
     * @param activity
     */
    public void  autoLogin(Activity activity){
        // appCreated gates the auto-login path; when it is false the login screen is shown
        // directly.
        if (SdkGlobals.appCreated) {
            // Defaults to true when nothing is stored; logout stores false here.
            boolean auto_login = SdkPreferences.getInstance(GBGA.getInstance().getContext()).getBoolean("next_auto_login", true);
            if(auto_login){
                // Null means no login type was ever recorded, and that case opens the login
                // screen.
                final String last_type = SdkPreferences.getInstance(GBGA.getInstance().getApplication()).getString("last_login_type", null);
                LogUtil.i("last_login_type:" + last_type);

                if (last_type == null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        }
                    });
                } else if ("account".equals(last_type) || "guest".equals(last_type)) {
                    // Cleared before the dialog is shown, so a later autoLogin call in the same
                    // process takes the final else branch and opens LoginActivity.
                    SdkGlobals.appCreated = false;
                    new AutoLoginDialog.AutoLoginDialogBuilder(activity).create().show();
                } else if ("google".equals(last_type)) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                } else if ("facebook".equals(last_type)) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
            }else{
                // Auto-login is switched off, for example after logout, so the user chooses how to
                // log in again.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                });
            }


        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
            });
        }
    }

    /**
     * 隐藏浮标
     */
    public void hideFloatView(){
        if(GBGA.getInstance().getContext() == null){
            return;
        }
        FloatView.getInstance(GBGA.getInstance().getContext()).dismiss();


    }

    /**
     * fb，一键跳转gm
     */
    public void openGmUrl(){
        // The empty default means no GM link is configured, and the method then returns without
        // opening anything.
        String url = SdkPreferences.getInstance(GBGA.getInstance().getApplication()).getString("gm_url","");
        LogUtil.i("jumpFB gm_url:"+ url);
        if(TextUtils.isEmpty(url)){
            return;
        }


        // Opens WebViewActivity on the GBGA activity with the link in the url extra. No name extra
        // is set, so the page title view receives null.
        Intent intent = new Intent(GBGA.getInstance().getContext(), WebViewActivity.class);
        LogUtil.i("jumpFB url:"+url);
        intent.putExtra("url", url);
        GBGA.getInstance().getContext().startActivity(intent);
    }

    /**
     * 注销
     */
    public void logout(){
        // Without an activity there are no preferences to clear, so nothing is changed and the
        // listener is not notified.
        if(GBGA.getInstance().getContext() == null){
            return;
        }
        LogUtil.i("用户点击注销");
        // The in-memory user is cleared first, then the stored fields, then the float button is
        // hidden, and the game listener is told last.
        SdkGlobals.user = null;
        SdkPreferences.getInstance(GBGA.getInstance().getContext()).putValue("next_auto_login", false);
        SdkPreferences.getInstance(GBGA.getInstance().getContext()).putValue("session_id", "");
        SdkPreferences.getInstance(GBGA.getInstance().getContext()).putValue("new_username", "");
        // A blank email makes FloatView show its bind-email rows again the next time it refreshes
        // its menu.
        SdkPreferences.getInstance(GBGA.getInstance().getContext()).putValue("email", "");
        SdkPreferences.getInstance(GBGA.getInstance().getContext()).putValue("uid", "");
        SdkPreferences.getInstance(GBGA.getInstance().getContext()).putValue("token", "");
        getInstance().hideFloatView();
        XPlay.getInstance().getListener().onLogoutSucess();
    }

    /**
     * 显示绑定邮箱弹窗
     */
    public void showBindEmailDialog(){
        if(GBGA.getInstance().getContext() == null){
            return;
        }
        DialogFactory.createBindEmailDialog(GBGA.getInstance().getContext()).show();
    }


    /**
     * Uses the activity passed in rather than the GBGA one, and does no null check.
     */
    public void showExitDialog(Activity activity){
        DialogFactory.createExitDialog(activity).show();
    }

    public void showChangePwdDialog(){
        if(GBGA.getInstance().getContext() == null){
            return;
        }
        DialogFactory.createChangePwdDialog(GBGA.getInstance().getContext()).show();
    }

    /**
     * 显示浮标
     */
    public void showFloatView(){
        // FloatView.getInstance builds a new button when the GBGA activity has changed, so the
        // button follows the current activity.
        if(GBGA.getInstance().getContext() == null){
            return;
        }
        FloatView.getInstance(GBGA.getInstance().getContext()).show();
    }
}
