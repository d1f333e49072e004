/*
 * Callback that delivers a result string labelled by a type string.
 */
package com.tt.hwsdk.listener;

//结果回调
public interface ResultListener {

    void getResult(String type, String result);
}
