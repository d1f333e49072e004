/*
 * Hosts the payment WebView. When its view is created it configures the WebView, attaches the
 * JavaScript bridge, and asks the controller to start payment with the params stored by
 * newInstance. The controller then posts the encrypted order through showPage, and each navigation
 * is offered to the controller first.
 */
package com.tt.hwsdk.view.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.tt.hwsdk.sdk.ChituPayParams;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.ResourceIdUtil;

/**
 * 第三方支付页面 webview 实现
 */
public class PayWebFragment extends Fragment implements PayView {

	private WebView webView;

	/**
	 * Set by accept, and it must be present before onCreateView because initWebView calls startPay
	 * and every navigation consults it.
	 */
	private PayController controller;

	@Override
	public Context getContext() {
		return getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View view = layoutInflater.inflate(ResourceIdUtil.getLayoutId(getActivity(), "chitu_fragment_pay_webview"), null);
		initWebView(view);
		return view;
	}

	public static PayWebFragment newInstance(ChituPayParams params) {
		Bundle bundle = new Bundle();
		// Read back under the same key in initWebView.
		bundle.putParcelable("params", params);
		PayWebFragment payWebViewFragment = new PayWebFragment();
		payWebViewFragment.setArguments(bundle);
		return payWebViewFragment;
	}

	private void initWebView(View view) {
		LogUtil.i("初始化webview");
		view.setClickable(true);
		webView = (WebView) view.findViewById(ResourceIdUtil.getViewId(getActivity(), "webview"));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDomStorageEnabled(true);

		new PayJsBridge(getActivity(), webView);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i("shouldOverrideUrlLoading = " + url);
				// Only a true answer blocks the load; otherwise the default handling proceeds, and
				// PayPresenter's version always answers false.
				if (controller.shouldOverrideUrl(url)) {
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		// Runs after the WebView is configured, so showPage can post into it.
		controller.startPay((ChituPayParams) getArguments().getParcelable("params"));
	}

	@Override
	public void accept(PayController controller) {
		this.controller = controller;
	}

	@Override
	public void showPage(String mUrl, byte[] postData) {
		try {
			// postUrl sends the bytes as a POST body to the URL.
			webView.postUrl(mUrl, postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
