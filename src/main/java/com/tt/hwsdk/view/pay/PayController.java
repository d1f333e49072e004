/*
 * Contract the pay WebView uses to start payment, vet URLs and close.
 */
package com.tt.hwsdk.view.pay;

import com.tt.hwsdk.sdk.ChituPayParams;

public interface PayController {
	void startPay(ChituPayParams payParams);
	boolean shouldOverrideUrl(String mUrl);
	void close();
}
