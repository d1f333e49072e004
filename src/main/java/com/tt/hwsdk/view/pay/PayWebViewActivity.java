/*
 * Screen that shows the payment WebView fragment and wires a PayPresenter to it. launch passes the
 * params through the intent, and onCreate moves them into the fragment. The activity registers
 * itself with AppManager when created and unregisters in finish.
 */
package com.tt.hwsdk.view.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.tt.hwsdk.sdk.AppManager;
import com.tt.hwsdk.sdk.ChituPayParams;
import com.tt.hwsdk.utils.FragmentUtil;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.ResourceIdUtil;
import com.tt.hwsdk.view.BaseChituActvity;

/**
 * 支付界面（包含第三方 WebView 页面）
 */
public class PayWebViewActivity extends BaseChituActvity{

	private PayController presenter;
	public static void launch(Context context, ChituPayParams payParams) {
		Intent intent = new Intent(context, PayWebViewActivity.class);
		intent.putExtra("params", payParams);
		context.startActivity(intent);
	}

	@Override
	public void finish() {
		super.finish();
		AppManager.getInstance().finishActivity(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		LogUtil.i("PayWebViewActivity onBackPressed");
		// Runs after super.onBackPressed, which normally finishes the activity.
		presenter.close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIdUtil.getLayoutId(this, "chitu_activity_login"));

		int containerViewId = ResourceIdUtil.getViewId(this, "contentFrame");
		FragmentManager fragmentManager = getSupportFragmentManager();
		// A fragment already in the container, as after recreation, is reused instead of adding
		// another.
		PayWebFragment payWebFragment = (PayWebFragment) fragmentManager.findFragmentById(containerViewId);

		if (null == payWebFragment) {
			payWebFragment = PayWebFragment.newInstance((ChituPayParams) getIntent().getParcelableExtra("params"));
			FragmentUtil.addFragment(getSupportFragmentManager(), payWebFragment, containerViewId);
		}
		// Built on every onCreate, so the fragment, new or reused, gets this activity's presenter
		// through accept.
		presenter = new PayPresenter(payWebFragment);
		AppManager.getInstance().pushActivity(this);
	}
}
