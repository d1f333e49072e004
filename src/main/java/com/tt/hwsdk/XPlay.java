/*
 * Public entry point the game calls; one shared instance forwards each call to GBGA. Login, exit
 * and pay need the host listener from setXPlayListener and only show a toast without it; with it
 * they run on the Activity's UI thread. Logout checks the listener but runs on the calling thread,
 * while initSDK, lifecycle calls, language setting and submitData have no listener check. Set the
 * listener before initSDK, because GBGA reports init success and payment failure through
 * getListener.
 */
package com.tt.hwsdk;

import android.app.Activity;
import android.content.Intent;

import com.tt.hwsdk.bean.RoleInfo;
import com.tt.hwsdk.listener.XPlayListener;
import com.tt.hwsdk.sdk.ChituPayParams;
import com.tt.hwsdk.utils.ResourceHelper;
import com.tt.hwsdk.utils.ToastUtil;

public class XPlay {

    /**
     * Host callbacks, on which GBGA calls onInitSuccess and onPayFailed.
     */
    private XPlayListener mListener;
    private static XPlay instance = new XPlay();

    /**
     * constructor
     */
    private XPlay() {
    }

    /**
     * get instance
     *
     * @return
     */
    public static XPlay getInstance() {
        return instance;
    }

    /**
     * onResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GBGA.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 退出游戏
     *
     * @param activity
     */
    public void exitGame(final Activity activity) {
        if (mListener == null) {
            ToastUtil.show(activity, ResourceHelper.getString(activity, "chitu_string_please_set_global_listener"));

        } else {
            // runOnUiThread runs the task at once when already on the UI thread and otherwise
            // posts it, so the GBGA call always happens on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GBGA.getInstance().exitGame(activity);
                }
            });
        }
    }
    /**
     * get listener
     *
     * @return
     */
    public XPlayListener getListener() {
        return mListener;
    }

    /**
     * init
     *
     * @param activity
     */
    public void initSDK(final Activity activity) {
        GBGA.getInstance().initSDK(activity);
    }

    /**
     * 登录
     *
     * @param activity
     */
    public void login(final Activity activity) {
        if (mListener == null) {
            ToastUtil.show(activity, ResourceHelper.getString(activity, "chitu_string_please_set_global_listener"));
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GBGA.getInstance().login(activity);
                }
            });
        }
    }

    /**
     * 退出
     *
     * @param activity
     */
    public void logout(Activity activity) {
        // Unlike login and pay, this call is not moved to the UI thread.
        if (mListener != null) {
            GBGA.getInstance().logout(activity);
        } else {
            ToastUtil.show(activity, ResourceHelper.getString(activity, "chitu_string_please_set_global_listener"));
        }
    }


    /**
     * onDestroy
     */
    public void onDestroy() {
        GBGA.getInstance().onDestroy();
    }

    /**
     * onPause
     */
    public void onPause() {
        GBGA.getInstance().onPause();
    }

    /**
     * onResume
     */
    public void onResume() {
        GBGA.getInstance().onResume();
    }

    /**
     * 支付
     *
     * @param activity
     * @param chituPayParams
     */
    public void pay(final Activity activity ,final ChituPayParams chituPayParams) {

        if (mListener == null) {
            ToastUtil.show(activity, ResourceHelper.getString(activity, "chitu_string_please_set_global_listener"));

        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // GBGA.pay may still drop the call for a fast tap, a missing user or a pending
                    // payType request.
                    GBGA.getInstance().pay(chituPayParams);
                }
            });
        }
    }

    /**
     * 设置语言参数
     *
     * @param languages
     */
    public void setLocaleLanguage(String[] languages) {
        GBGA.getInstance().setLocaleLanguage(languages);
    }

    /**
     * set mListener
     *
     * @param mListener
     */
    public void setXPlayListener(XPlayListener mListener) {
        // Replaces any earlier listener. Passing null makes login, exit, logout and pay show the
        // toast again.
        this.mListener = mListener;
    }

    /**
     * enter_game
     * @param activity
     * @param roleInfo
     */
    public void submitData(final Activity activity, final RoleInfo roleInfo) {
            // No listener check here, so role reports are sent even before setXPlayListener.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GBGA.getInstance().submitData(activity, roleInfo);
                }
            });
    }

}
