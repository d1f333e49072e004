package com.tt.hwsdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.ResourceIdUtil;
import com.tt.hwsdk.widget.dialog.DialogFactory;

public class BaseActivity extends Activity{
	public Activity context;
	private Dialog dialog;
	public void showLoading(String message) {
		// message is a string resource name resolved through ResourceIdUtil, not display text. The
		// dialog is shown only while the activity is not finishing; one still shown is dismissed first.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = DialogFactory.createLoadingDialog(context, context.getResources().getString(ResourceIdUtil.getStringId(context, message)));
		if(context != null && !context.isFinishing()){
			dialog.show();
		}
	}

	public void dismissLoading(){
		try {
			if (dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
		} catch (Exception e) {
			LogUtil.i("dialog 异常1");
		}
	}
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is set here, so showLoading must not run before onCreate. It builds the dialog
		// from context before checking it for null.
		this.context = BaseActivity.this;

	}

	@Override
	protected void onDestroy() {
		try {
			// The dialog is dismissed and cleared before super.onDestroy so it does not outlive
			// this window. Errors are only logged, and teardown goes on.
			if (dialog != null){
				LogUtil.i("页面关闭 dialog进行销毁");
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
			LogUtil.i("dialog 异常2");
		}
		super.onDestroy();
	}
}
