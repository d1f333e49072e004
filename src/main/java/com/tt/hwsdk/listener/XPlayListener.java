/*
 * Callbacks for each outcome of initialisation, login, logout, exit and payment; login success
 * passes a User and init failure passes a message.
 */
package com.tt.hwsdk.listener;

import com.tt.hwsdk.bean.User;

/**
 * 返回结果回调，初始化成功，用户处理成功,与Activity方法一一对应即可
 */
public interface XPlayListener {
    /**
     * 初始化成功
     */
    void onInitSuccess();

    void onInitFailed(String msg);

    void onLoginSuccess(User user);

    void onLoginFailed();

    void onLoginCancel();

    void onLogoutSucess();

    void exitGame();

    void onPaySuccess();

    void onPayUnKnow();

    void onPayFailed();

    void onPayCancel();
}
