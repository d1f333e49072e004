/*
 * Screen side of the pay flow, which posts a page and supplies a Context.
 */
package com.tt.hwsdk.view.pay;

import android.content.Context;

import com.tt.hwsdk.view.ResultConsumer;

public interface PayView extends ResultConsumer<PayController>{

    void showPage(String mUrl, byte[] postData);
    Context getContext();

}
