/*
 * Silent sign-in dialog. The builder reads the last login type, shows a progress line, and
 * immediately sends a guest or account login form. A good response starts a three-second countdown
 * on countdownHandler, after which the stored response becomes a User that is reported to the SDK
 * listener and saved to preferences. Any failure, or a tap on the change button, closes the dialog
 * and opens the regular login UI.
 */
package com.tt.hwsdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.SdkGlobals;
import com.tt.hwsdk.XPlay;
import com.tt.hwsdk.adjust.AdjustTool;
import com.tt.hwsdk.bean.User;
import com.tt.hwsdk.account.AccountDao;
import com.tt.hwsdk.listener.ResultListener;
import com.tt.hwsdk.network.ApiUrls;
import com.tt.hwsdk.network.FormHttpClient;
import com.tt.hwsdk.utils.AccountUtil;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.ResourceHelper;
import com.tt.hwsdk.utils.prefs.SdkPreferences;
import com.tt.hwsdk.view.SdkViewController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginDialog extends Dialog{

	private String tag = "AutoLoginDialog";
	public AutoLoginDialog(Context context,int theme){
		super(context,theme);
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
		// Window attributes are set after super.show so that the full-width setting applies to the
		// created window.
		WindowManager.LayoutParams wlp = getWindow().getAttributes();
		wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(wlp);
	}

	public static class AutoLoginDialogBuilder {

		private Context context;
		private AutoLoginDialog dialog; 
		private int loginType=1;//1,是游客；2，是普通账号
		private ProgressBar pb;
		private TextView tv;
		private Button btn_change;
		/**
		 * Login response kept from the network callback until the countdown ends.
		 */
		JSONObject jobj;

		public AutoLoginDialogBuilder(Context context) {
			this.context = context;
		}

		public AutoLoginDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			dialog = new AutoLoginDialog(context, ResourceHelper.getStyleId(context, "chitu_custom_Dialog"));
			// Not cancelable, so only the change button, success or failure closes it.
			dialog.setCancelable(false);

			View view = inflater.inflate(ResourceHelper.getLayoutId(context, "chitu_dialog_autologin"), null);
			pb = (ProgressBar)view.findViewById(ResourceHelper.getViewId(context, "sdk_pb"));
			tv = (TextView)view.findViewById(ResourceHelper.getViewId(context, "sdk_tv_loading_message"));
			btn_change = (Button)view.findViewById(ResourceHelper.getViewId(context, "sdk_btn_change"));
			pb.setVisibility(View.VISIBLE);
			btn_change.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// Dismissing first makes the countdown end without completing the login.
					dialog.dismiss();
					XPlay.getInstance().login((Activity)context);
				}
			});

			String type = SdkPreferences.getInstance(GBGA.getInstance().getApplication()).getString("last_login_type", null);
			// Any value other than guest or account, including none, keeps the default type 1 and
			// sends a guest login without any progress text.
			if ("guest".equals(type)) {
				loginType=1;
				tv.setText(ResourceHelper.getString(context, "chitu_string_login_tourist")+"...");
			} else if("account".equals(type)) {
				loginType=2;
				AccountDao accountDao = AccountUtil.getAccountDao(context);
				// When no account store is available, username and password stay null.
				if(accountDao!=null){
					username =  accountDao.getLatestAccount();
					password =  accountDao.getLatestPassword();
					tv.setText(username+"...");
				}
			}
			dialog.getWindow().setGravity(Gravity.TOP);

			dialog.setContentView(view);
			JSONObject data = new JSONObject();
			try {
				// Both login forms send the same body: json=1 and the game id as text.
				data.put("json", "1");
				data.put("game_id", AccountUtil.getGameId()+"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Map<String, Object> map = new HashMap<String, Object>();

			if(1==loginType){//如果是游客登录   
				FormHttpClient.getInstance().sendForm(dialog.tag,map, ApiUrls.guestLoginUrl, data.toString(), "guest", new ResultListener() {
					@Override
					public void getResult(String resultCode, String resultData) {
						if(TextUtils.isEmpty(resultData)){
							handleLoginFailure();
							return;
						}
						LogUtil.i("str:"+resultData);
						try {
							jobj = new JSONObject(resultData);
							int status = jobj.optInt("status");

							// Guest login succeeds on status 1, while the account branch below
							// expects status 0.
							if(status==1){
								// Countdown trace: messages at about 1, 2 and 3 seconds take
								// countdown from 2 to 1 to 0 and then complete, so success lands
								// three seconds after the response.
								countdown = 2;
								countdownHandler.sendEmptyMessageDelayed(1, 1000);
							}else{//error
								handleLoginFailure();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							handleLoginFailure();
						}

					}
				});

			}else if(2==loginType){//如果是普通账号登录
				map.put("username", username);
				map.put("password", password);
				FormHttpClient.getInstance().sendForm(dialog.tag, map, ApiUrls.loginUrl, data.toString(), "account", new ResultListener() {
					@Override
					public void getResult(String resultCode, String resultData) {
						if(TextUtils.isEmpty(resultData)){
							handleLoginFailure();
							return;
						}
						LogUtil.i("str:"+resultData);
						try {
							jobj = new JSONObject(resultData);
							int status = jobj.optInt("status");

							if(status==0){
								countdown = 2;
								countdownHandler.sendEmptyMessageDelayed(1, 1000);
							}else{//error
								handleLoginFailure();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							handleLoginFailure();
						}

					}
				});
			}

			return dialog;
		}

		public int countdown = 2;
		/**
		 * The no-argument Handler binds to the looper of the thread that creates the builder, so
		 * the builder must be built on a thread with a looper, such as the main thread.
		 */
		public Handler countdownHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(countdown>0){
					countdown--;
					countdownHandler.sendEmptyMessageDelayed(1, 1000);
				}else{//通知登录成功
					// If the change button already closed the dialog, the saved response is
					// dropped and nothing is reported.
					if(dialog==null || !dialog.isShowing()){
						return;
					}
					pb.setVisibility(View.GONE);
					btn_change.setVisibility(View.GONE);

					try{

						String user = jobj.optString("user");
						String sessionId = jobj.optString("session_id");
						// The user field holds a nested JSON string with uid, token, username,
						// email and openid.
						JSONObject jsonObject = new JSONObject(user);
						String uid = jsonObject.optString("uid");
						String token = jsonObject.optString("token");
						// This server-returned username shadows the builder field, which still
						// holds the saved login name.
						String username = jsonObject.optString("username");
						String email = jsonObject.optString("email");
						String openid = 	jsonObject.optString("openid");
						long timeStamp = jobj.optLong("timestamp");

						try{
							User userInfo = new User();
							userInfo.setToken(token);
							userInfo.setUid(uid);
							userInfo.setUsername(username);
							userInfo.setTime(""+timeStamp);
							userInfo.setGuest_info(openid);
							// The listener hears of success before the session data below is
							// saved.
							XPlay.getInstance().getListener().onLoginSuccess(userInfo);
							LogUtil.i("username:"+email);
							LogUtil.i("openid:"+openid);

							SdkGlobals.setUser(userInfo);
							SdkPreferences.getInstance(context).putValue("session_id", sessionId);
							SdkPreferences.getInstance(context).putValue("new_username", username);
							SdkPreferences.getInstance(GBGA.getInstance().getApplication()).putValue("email", email);
							if(2 == loginType){
								SdkPreferences.getInstance(GBGA.getInstance().getApplication()).putValue("last_login_type", "account");
								// Saves the server username together with the password read from
								// the account store.
								AccountUtil.saveAccount(context, username, password);

							}else {
								SdkPreferences.getInstance(GBGA.getInstance().getApplication()).putValue("last_login_type", "guest");
							}
							saveCredentials(uid, token, username);
							SdkViewController.getInstance().showFloatView();
							AdjustTool.login();
						}catch(Exception ex){
							// Any failure while saving also goes to the failure path, which
							// reopens login.
							handleLoginFailure();
						}
					}catch(JSONException ex){
						ex.printStackTrace();
						handleLoginFailure();
					}
					// Reached on both success and failure; dismiss on a dialog that is already
					// closed does nothing.
					dialog.dismiss();
				}
			};
		};

		/**
		 * Filled only in the account branch of create and reused when saving the account.
		 */
		private String username;
		private String password;
		/**
		 * Reports failure to the SDK listener, closes the dialog if it is open, then restarts the
		 * full login; context must be an Activity for the cast.
		 */
		public void handleLoginFailure() {
			XPlay.getInstance().getListener().onLoginFailed();
			if(dialog!=null && dialog.isShowing()){
				pb.setVisibility(View.GONE);
				btn_change.setVisibility(View.GONE);

				dialog.dismiss();
			}
			XPlay.getInstance().login((Activity)context);
		}

		/**
		 * Writes uid, token and username to the preferences for the builder's context.
		 */
		public void saveCredentials(String uid, String token,String username){
			SdkPreferences.getInstance(context).putValue("uid", uid);
			SdkPreferences.getInstance(context).putValue("token", token);
			SdkPreferences.getInstance(context).putValue("username", username);
		}
	}
}
