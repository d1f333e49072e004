/*
 * Builds the SDK's modal dialogs: a loading spinner, an exit confirmation, email binding, password
 * change and account registration. Each comes from a static nested builder whose build() inflates
 * a named layout, wires the click listeners and returns a Dialog without showing it. Three form
 * builders (email binding, password change, registration) also act as their own ResultListener. A
 * click validates the fields, opens a loading dialog through showLoading and sends an encrypted
 * request with a fresh nonce. getResult then reads the reply, updates SdkGlobals and
 * SdkPreferences, and closes the loading dialog. spin supplies the endless rotation that the
 * loading dialog starts when it appears.
 */
package com.tt.hwsdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.SdkGlobals;
import com.tt.hwsdk.XPlay;
import com.tt.hwsdk.adjust.AdjustTool;
import com.tt.hwsdk.bean.BaseBean;
import com.tt.hwsdk.bean.CommonBean;
import com.tt.hwsdk.bean.LoginBean;
import com.tt.hwsdk.bean.User;
import com.tt.hwsdk.account.AccountDao;
import com.tt.hwsdk.listener.ResultListener;
import com.tt.hwsdk.network.AesHttpClient;
import com.tt.hwsdk.network.ApiUrls;
import com.tt.hwsdk.request.ApiClient;
import com.tt.hwsdk.request.RequestConfig;
import com.tt.hwsdk.utils.AccountUtil;
import com.tt.hwsdk.utils.ClickUtil;
import com.tt.hwsdk.utils.GsonUtil;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.ResourceHelper;
import com.tt.hwsdk.utils.ResourceIdUtil;
import com.tt.hwsdk.utils.TextLinkHelper;
import com.tt.hwsdk.utils.ToastUtil;
import com.tt.hwsdk.utils.prefs.SdkPreferences;
import com.tt.hwsdk.view.SdkViewController;
import com.tt.hwsdk.view.WebViewActivity;

/**
 * Acts as a namespace for the nested builders and the static spin helper. The class itself adds no
 * dialog behaviour.
 */
public class HwDialogs extends Dialog {
    /**
     * Protected, so the class can be instantiated only from the same package or a subclass. The
     * builders below never create an HwDialogs.
     */
    protected HwDialogs() {
        super(null);
    }

    /**
     * Produces a spinner dialog with a caption that the user cannot close. setMessage must be
     * called before build, because build reads message once to fill tv_msg; a null message leaves
     * the caption empty.
     */
    public static class LoadingDialogBuilder {
        private Context context;
        private String message;
        private Dialog dialog;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }
        public LoadingDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }
        public Dialog build() {
            dialog = new Dialog(context, ResourceIdUtil.getStyleId(context,
                    "chitu_custom_Dialog"));
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(
                    ResourceIdUtil.getLayoutId(context,
                            "chitu_dialog_loading"), null);
            dialog.setContentView(view);
            // Together with the key listener below, this stops both an outside tap and a first
            // Back press from closing the dialog, so only a dismiss() call from code removes it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Consumes only the initial Back event (repeat count 0). Repeated Back events
                    // from a held key, and all other keys, return false and get the dialog's
                    // default handling.
                    if ((keyCode == KeyEvent.KEYCODE_BACK)
                            && (event.getRepeatCount() == 0)) {
                        return true;
                    }

                    return false;
                }
            });
            TextView text = (TextView) view.findViewById(ResourceIdUtil
                    .getViewId(context, "tv_msg"));
            text.setText(message);
            final ImageView circle = (ImageView) view.findViewById(ResourceIdUtil.getViewId(context, "iv_circle"));
            // The rotation starts when the dialog is shown rather than at build time, so it runs
            // once the view is on screen. A dialog that is built but never shown leaves the circle
            // still.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // 开启旋转动画
                    spin(circle);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Releases the builder's Context reference as soon as the dialog is dismissed,
                    // so the builder stops holding on to the Activity.
                    context = null;
                }
            });
            // Marks the window as non-focusable, so the spinner does not take input focus from the
            // window beneath it.
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            return dialog;
        }
    }


    /**
     * Builds a cancelable confirm-to-exit dialog. Confirming clears the local session and hands
     * control to the game's exit callback; cancelling only closes the dialog.
     */
    public static class ExitDialogBuilder {
        private Context context;
        private Dialog dialog;

        public ExitDialogBuilder(Context context) {
            this.context = context;
        }

        public Dialog build() {
            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The style resource is looked up by name at run time, so a host app without
            // chitu_custom_Dialog gets whatever ResourceHelper returns for a missing id.
            dialog = new Dialog(context, ResourceHelper.getStyleId(context,
                    "chitu_custom_Dialog"));
            dialog.setCancelable(true);
            View layout = inflater.inflate(ResourceHelper.getLayoutId(context,
                    "chitu_dialog_exit"), null);
            // The panel's background is set on the inflated layout itself. The transparent window
            // background set a few lines below then ensures only this drawable is painted.
            ResourceHelper.setViewBackground(context, layout, ResourceHelper.getDrawableId(context, "chitu_dialog_bg_title"));
            // addContentView with MATCH_PARENT width and WRAP_CONTENT height: the panel spans the
            // dialog's width and its height follows its content.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layout.findViewById(
                    ResourceHelper.getViewId(context, "gbga_btn_cancel"))
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            layout.findViewById(
                    ResourceHelper.getViewId(context, "gbga_btn_ok"))
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // 点击弹窗的确定按钮的相应动作：
                            dialog.dismiss();
                            // The steps run in this order. The dialog closes first. Next the
                            // in-memory user is cleared and the flags are set. The stored
                            // session_id, new_username and email are then overwritten with empty
                            // strings, not removed, and the float view is hidden. exitGame runs
                            // last, so the session state is already cleared when it is called.
                            // XPlay's listener must be registered, or this last call throws after
                            // everything else has been reset.
                            SdkGlobals.appCreated = true;
                            SdkGlobals.user = null;
                            SdkPreferences.getInstance(context).putValue(
                                    "session_id", "");
                            SdkPreferences.getInstance(context).putValue(
                                    "new_username", "");
                            SdkPreferences.getInstance(context).putValue(
                                    "email", "");
                            SdkGlobals.uploadPending = true;
                            SdkViewController.getInstance().hideFloatView();
                            XPlay.getInstance().getListener()
                                    .exitGame();
                        }
                    });
            return dialog;
        }
    }

    /**
     * Drives the two-step email binding. The code button asks the server for a verification code
     * for the typed address, and the OK button sends address plus code. The dialog stays open
     * after a code request and closes only on a successful bind reply.
     */
    public static class BindEmailBuilder implements ResultListener{
        private Dialog bindDialog;
        private Context context;
        private Dialog loadingDialog;
        /**
         * Overwritten by every code-button and OK click. A successful bind stores whatever this
         * field holds when the reply is handled. For example: type a@x and tap OK, then change the
         * address to b@y and tap the code button before the reply; the bind success then saves
         * b@y.
         */
        private String email;
        private String code;
        private EditText emailInput;
        private EditText codeInput;
        private TextView codeButton;
        private TextView okButton;
        private String tag = "BindEmailBuilder";
        private int action;


        public BindEmailBuilder(Context context) {
            this.context = context;
        }

        /**
         * The parameter tag shadows the field of the same name. The cases match the request names
         * "getcode" and "bindemail" that the click handlers pass to sendEncrypted with this
         * builder as listener. An empty reply or the literal "null" skips straight to closing the
         * loading dialog.
         */
        @Override
        public void getResult(String tag, String json) {
            switch (tag) {
                case "getcode":
                    if (TextUtils.isEmpty(json) || "null".equals(json)) {
                        break;
                    }

                    try {
                        BaseBean result = GsonUtil.getInstance().toModel(json,
                                BaseBean.class);
                        int status = result.getStatus();
                        try {
                            // The server's message is toasted for success and failure alike. Any
                            // exception from the toast is swallowed so that the status check still
                            // runs.
                            ToastUtil.show(context, result.getMsg());
                        }catch (Exception ex){}
                        if (status == 0) {
                            // 获取验证码成功
                            LogUtil.i("获取验证码成功");
                        } else {
                            // 获取验证码失败
                            LogUtil.i("获取验证码失败");

                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    break;
                case "bindemail":
                    // Failure handling for the bind reply: a non-zero status or a parse exception
                    // breaks out of the switch, so the bind dialog stays open for another try.
                    // Only status 0 saves the email and reaches the dismiss below.
                    if (TextUtils.isEmpty(json) || "null".equals(json)) {
                        break;
                    }

                    try {
                        BaseBean result = GsonUtil.getInstance().toModel(
                                json, BaseBean.class);
                        int status = result.getStatus();
                        try {
                            ToastUtil.show(context, result.getMsg());
                        }catch (Exception ex){}
                        if (status == 0) {
                            LogUtil.i("绑定成功，并关闭dialog");
                            SdkPreferences.getInstance(context).putValue(
                                    "email", email);
                        } else {
                            LogUtil.i("绑定邮箱失败");
                            break;
                        }

                    }catch (Exception ex){
                        ex.printStackTrace();
                        break;
                    }

                    try {
                        bindDialog.dismiss();
                    }catch (Exception ex){}
                    break;
                default:
                    break;
            }
            // Reached after every case, including empty replies and failures, so the loading
            // dialog from showLoading is closed in each of those cases.
            dismissLoading();
        }

        /**
         * Closes the loading dialog most recently stored by showLoading. One replaced by a later
         * showLoading call can no longer be reached from here. Any exception from dismiss is
         * ignored.
         */
        public void dismissLoading(){
            try{
                if (loadingDialog!=null&&loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }catch (Exception ex){}
        }

        /**
         * The layout chitu_dialog_bind_mail must contain the back, email, code, code-button and OK
         * ids looked up below. For a missing id, findViewById returns null and the following
         * setter call throws.
         */
        public Dialog build() {
            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            bindDialog = new Dialog(context, ResourceHelper.getStyleId(context,
                    "chitu_custom_Dialog"));
            View layout = inflater.inflate(ResourceHelper.getLayoutId(context,
                    "chitu_dialog_bind_mail"), null);
            bindDialog.setContentView(layout);
            bindDialog.setCanceledOnTouchOutside(false);
            layout.findViewById(
                    ResourceHelper.getViewId(context, "chitu_iv_back"))
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            bindDialog.dismiss();
                        }
                    });
            emailInput = (EditText) layout.findViewById(
                    ResourceHelper.getViewId(context, "chitu_et_username"));
            codeInput = (EditText) layout.findViewById(ResourceHelper.getViewId(
                    context, "chitu_et_code"));
            codeButton = (TextView) layout.findViewById(
                    ResourceHelper.getViewId(context, "chitu_tv_code"));
            okButton = (TextView) layout.findViewById(
                    ResourceHelper.getViewId(context, "chitu_tv_ok"));
            // Asks the keyboard for its email-address layout on the address field. The code field
            // keeps whatever input type the layout declares.
            emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            codeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns early when ClickUtil.isFastClick() reports true, before any field is
                    // read or any request is sent.
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    // Requires a logged-in user: SdkGlobals.getUser() must be non-null here, even
                    // though the uid is only written to the log.
                    LogUtil.i("uid:"+ SdkGlobals.getUser().getUid());
                    email = emailInput.getText().toString().trim();
                    if (TextUtils.isEmpty(email)) {
                        ToastUtil.show(context,
                                ResourceHelper.getString(context,
                                        "chitu_str_email_is_null"));
                        return;
                    }
                    // The loading dialog appears before the request is sent. getResult takes it
                    // down again whatever the reply says.
                    showLoading("chitu_str_geting_code");

                    action = 1;

                    // 请求服务端发送验证码
                    String nonce = ClickUtil.getNonce();
                    // One nonce is used twice: it is appended to the URL after "1" and also passed
                    // as the fourth argument to sendEncrypted. With base URL B and nonce N, the
                    // request goes to B + "1" + N.
                    String url = ApiUrls.baseUrl + "1" + nonce;
                    AesHttpClient.getInstance().sendEncrypted(tag, url,
                            ApiClient.getInstance().requestEmailCode(email),nonce,"getcode", BindEmailBuilder.this);
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    email = emailInput.getText().toString().trim();
                    code = codeInput.getText().toString().trim();
                    // Checks run in order, email first and then code. The first empty field toasts
                    // its own message and nothing is sent. Both values are trimmed, so input made
                    // only of spaces counts as empty.
                    if (TextUtils.isEmpty(email)) {
                        ToastUtil.show(context,
                                ResourceHelper.getString(context,
                                        "chitu_str_email_is_null"));
                        return;
                    } else if (TextUtils.isEmpty(code)) {
                        ToastUtil.show(context,
                                ResourceHelper.getString(context,
                                        "chitu_str_code_is_null"));
                        return;
                    } else {
                        showLoading("chitu_str_sub_data");

                        action = 2;

                        // 调用服务端绑定邮箱
                        String nonce = ClickUtil.getNonce();
                        String url = ApiUrls.baseUrl + "1" + nonce;
                        AesHttpClient.getInstance().sendEncrypted(tag, url,
                                ApiClient.getInstance().verifyEmail(email,
                                        code),nonce,"bindemail", BindEmailBuilder.this);
                    }
                }
            });
            return bindDialog;
        }

        /**
         * msg is a string resource name, resolved through ResourceIdUtil before the dialog is
         * created. The context is cast to Activity, so the builder must be created with an
         * Activity. The dialog is shown only while that Activity is not finishing, but it is
         * stored in loadingDialog either way.
         */
        public void showLoading(String msg) {
            loadingDialog = DialogFactory.createLoadingDialog(this.context,
                    context.getResources().getString(
                            ResourceIdUtil.getStringId(context, msg)));
            if (this.context != null && !((Activity) this.context).isFinishing()) {
                loadingDialog.show();
            }
        }
    }


    /**
     * Builds the change-password form. Which fields are required depends on guestInfo, which
     * build() reads from the current user: a formal account must give its old password, and a
     * guest sends an empty one. getResult ignores its tag and treats any reply as the
     * password-change result.
     */
    public static class ChangePwdBuilder implements ResultListener{
        private Context context;
        private Dialog dialog;
        private Dialog loadingDialog;
        private EditText oldPwdInput;
        private EditText newPwdInput;
        private EditText confirmPwdInput;
        private TextView okButton;
        private ImageView oldPwdToggle;
        private ImageView newPwdToggle;
        private ImageView confirmPwdToggle;
        private String oldPassword;
        private String newPassword;
        private String tag = "ChangePwdBuilder";
        /**
         * Snapshot taken in build(). An empty value or the literal "null" means a formal account.
         * Both the OK handler and getResult read this same snapshot.
         */
        private String guestInfo;

        public ChangePwdBuilder(Context context) {
            this.context = context;
        }

        @Override
        public void getResult(String tag, String json) {
            // Only a parsed bean with status 0 has any effect. A non-zero status shows nothing and
            // leaves the form open, and a parse exception is only logged. In every case the
            // loading dialog is closed afterwards.
            if (!TextUtils.isEmpty(json) && !"null".equals(json)) {
                try {
                    CommonBean bean = GsonUtil.getInstance().toModel(json, CommonBean.class);
                    if (bean != null) {
                        if (bean.getStatus() == 0) {
                            // For formal accounts only, the locally saved credentials are
                            // refreshed: the most recent account from AccountDao is saved again
                            // with newPassword, the value captured on the last OK click. For
                            // guests, no saved account is touched.
                            if (TextUtils.isEmpty(guestInfo) || "null".equals(guestInfo)) {
                                // 保存账号到本地
                                AccountDao accountDao = AccountUtil.getAccountDao(context);
                                if (accountDao != null) {
                                    String latestAccount = accountDao.getLatestAccount();
                                    AccountUtil.saveAccount(context, latestAccount, newPassword);
                                }
                            }
                            ToastUtil.show(context, bean.getMsg());
                            try {
                                // The form closes only after the success toast. Exceptions from
                                // dismiss are swallowed.
                                dialog.dismiss();
                            }catch (Exception ex){}
                        }
                    }
                } catch (Exception ex) {
                    LogUtil.e("error:修改密码失败");
                }
            }
            dismissLoading();
        }

        public Dialog build() {
            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new Dialog(context, ResourceHelper.getStyleId(context,
                    "chitu_custom_Dialog"));
            dialog.setCancelable(true);
            View layout = inflater.inflate(ResourceHelper.getLayoutId(context,
                    "chitu_dialog_change_pwd"), null);
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            layout.findViewById(ResourceHelper.getViewId(context, "chitu_iv_back"))
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            layout.findViewById(
                    ResourceHelper.getViewId(context, "chitu_tv_cancel"))
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            LinearLayout oldPwdRow = (LinearLayout) layout.findViewById(ResourceHelper.getViewId(context, "chitu_ll_oldpwd"));
            // SdkGlobals.getUser() must be non-null when build runs. The value hides the
            // old-password row for guests here and switches the OK handler's validation below.
            guestInfo = SdkGlobals.getUser().getGuest_info();
            if (TextUtils.isEmpty(guestInfo) || "null".equals(guestInfo)) {
                //正式用户
                oldPwdRow.setVisibility(View.VISIBLE);
            } else {
                //游客
                oldPwdRow.setVisibility(View.GONE);
            }
            oldPwdInput = (EditText) layout.findViewById(ResourceHelper.getViewId(
                    context, "chitu_et_oldpwd"));
            newPwdInput = (EditText) layout.findViewById(ResourceHelper.getViewId(
                    context, "chitu_et_pwd"));
            confirmPwdInput = (EditText) layout.findViewById(ResourceHelper.getViewId(
                    context, "chitu_et_confirm_pwd"));

            oldPwdToggle = (ImageView) layout.findViewById(ResourceHelper
                    .getViewId(context, "chitu_iv_oldpwd_show"));
            newPwdToggle = (ImageView) layout.findViewById(ResourceHelper
                    .getViewId(context, "chitu_iv_pwd_show"));
            confirmPwdToggle = (ImageView) layout.findViewById(ResourceHelper
                    .getViewId(context, "chitu_iv_confirm_pwd_show"));
            // Switches the field between shown and hidden by comparing its input type with
            // TYPE_CLASS_TEXT + TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, that is 1 + 144 = 145; the
            // bits do not overlap, so + acts as |. Hiding sets 1 + 128 = 129. Any type other than
            // 145, including one with extra flags from the layout, takes the reveal branch, so the
            // first tap on such a field shows the text.
            oldPwdToggle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (oldPwdInput.getInputType() == (InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                        oldPwdToggle.setImageResource(ResourceHelper.getDrawableId(context, "chitu_img_show"));

                        // 隐藏密码
                        oldPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
                                + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        oldPwdToggle.setImageResource(ResourceHelper.getDrawableId(
                                context, "chitu_img_noshow"));

                        // 显示密码
                        oldPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
                                + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                }
            });
            // Same show/hide toggle as the old-password field, applied to the new-password input
            // and its icon.
            newPwdToggle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (newPwdInput.getInputType() == (InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                        newPwdToggle.setImageResource(ResourceHelper.getDrawableId(context, "chitu_img_show"));

                        // 隐藏密码
                        newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
                                + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        newPwdToggle.setImageResource(ResourceHelper.getDrawableId(
                                context, "chitu_img_noshow"));

                        // 显示密码
                        newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
                                + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                }
            });
            // Same show/hide toggle again, for the confirmation input and its icon.
            confirmPwdToggle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (confirmPwdInput.getInputType() == (InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                        confirmPwdToggle.setImageResource(ResourceHelper.getDrawableId(context, "chitu_img_show"));
                        // 隐藏密码
                        confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
                                + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        confirmPwdToggle.setImageResource(ResourceHelper.getDrawableId(
                                context, "chitu_img_noshow"));
                        // 显示密码
                        confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
                                + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                }
            });
            okButton = (TextView) layout.findViewById(ResourceHelper.getViewId(
                    context, "chitu_tv_ok"));
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    // Every field is trimmed before use, so leading or trailing spaces never
                    // become part of a password, and an entry made only of spaces counts as empty.
                    oldPassword = oldPwdInput.getText().toString().trim();
                    newPassword = newPwdInput.getText().toString().trim();
                    String confirmPwd = confirmPwdInput.getText().toString().trim();
                    // A guestInfo other than empty or "null" marks a guest. Guests skip the
                    // old-password check and send an empty old password.
                    if (TextUtils.isEmpty(guestInfo) || "null".equals(guestInfo)) {
                        if (TextUtils.isEmpty(oldPassword)) {
                            // 密码为空
                            ToastUtil.show(context, ResourceHelper.getString(context, "chitu_str_password_is_null"));
                            return;
                        }
                    } else {
                        oldPassword = "";
                    }
                    // The new password must be non-empty and equal to the trimmed confirmation.
                    // For example, "abc" against "abd" toasts the mismatch message and sends
                    // nothing.
                    if (TextUtils.isEmpty(newPassword)) {
                        // 密码为空
                        ToastUtil.show(context, ResourceHelper.getString(context, "chitu_str_password_is_null"));
                        return;
                    } else if (!newPassword.equals(confirmPwd)) {
                        // 密码不一致
                        ToastUtil.show(context, ResourceHelper.getString(context, "chitu_str_password_inconformity"));
                        return;
                    } else {
                        showLoading("chitu_str_sub_data");
                        // 调用服务端修改密码
                        String nonce = ClickUtil.getNonce();
                        String url = ApiUrls.baseUrl + "1" + nonce;
                        // Uses the same URL and nonce scheme as the other requests. This builder
                        // is passed as the listener, with "changepwd" as the request name.
                        AesHttpClient.getInstance().sendEncrypted(tag, url,
                                ApiClient.getInstance().changePassword(oldPassword, newPassword),nonce,"changepwd", ChangePwdBuilder.this );
                    }
                }
            });
            return dialog;
        }

        /**
         * Unlike the email builder, a failure here is logged rather than silently ignored.
         */
        public void dismissLoading(){
            try{
                if (loadingDialog!=null&&loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }catch (Exception ex){
                LogUtil.i("dialog 异常");
            }
        }

        /**
         * Same resource-name argument, Activity requirement and replace-on-each-call behaviour as
         * the email builder's showLoading.
         */
        public void showLoading(String msg) {
            loadingDialog = DialogFactory.createLoadingDialog(this.context,
                    context.getResources().getString(
                            ResourceIdUtil.getStringId(context, msg)));
            if (this.context != null && !((Activity) this.context).isFinishing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Runs registration followed by an automatic login with the same credentials. The OK handler
     * sends "reg", and a successful "reg" reply sends "account" (a login). A successful login
     * stores the session and calls both button listeners. setButtonListeners must be called before
     * a login can complete without falling into onLoginFailed.
     */
    public static class RegBuilder implements ResultListener {
        private Context context;
        private Dialog dialog;
        private Dialog loadingDialog;
        private EditText usernameInput;
        private EditText pwdInput;
        private EditText confirmPwdInput;
        private ImageView pwdToggle;
        private ImageView confirmPwdToggle;
        private ImageView agreeIcon;
        private String username;
        private String password;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private String tag = "RegBuilder";
        /**
         * Starts true, so the form counts as agreed until the user taps the agree row. Each tap
         * flips the value and hides or shows the tick.
         */
        private boolean agreed = true;

        public RegBuilder(Context context) {
            this.context = context;
        }

        @Override
        public void getResult(String tag, String json) {
            // The parameter tag shadows the field. That is why the follow-up login below passes
            // this.tag explicitly.
            LogUtil.i("type"+tag+",result："+json);
            switch (tag) {
                case "reg":
                    if (TextUtils.isEmpty(json) || "null".equals(json)) {
                        break;
                    }
                    LogUtil.i("result："+json);
                    BaseBean result;
                    try {
                        result = GsonUtil.getInstance().toModel(json,
                                BaseBean.class);
                    }catch (Exception ex){
                        result = new BaseBean();
                        result.setStatus(-1);
                    }
                    if (result != null && result.getStatus() == 0) {
                        // 成功，执行登录
                        AdjustTool.reg();
                        LogUtil.i("注册成功");
                        // On success, logs in with the username and password fields captured on
                        // the OK click. The request name "account" sends the login reply to the
                        // next case, with this builder as listener again.
                        String nonce = ClickUtil.getNonce();
                        String url = ApiUrls.baseUrl + "1" + nonce;
                        AesHttpClient.getInstance().sendEncrypted(this.tag, url,
                                ApiClient.getInstance().login(username, password),nonce,"account", this);
                    } else {
                        LogUtil.i("注册失败");
                        String msg = result == null ? null : result.getMsg();
                        ToastUtil.show(context, msg);
                    }
                    break;
                case "account":
                    if (TextUtils.isEmpty(json) || "null".equals(json)) {
                        break;
                    }

                    try {
                        LoginBean loginBean = GsonUtil.getInstance().toModel(
                                json, LoginBean.class);
                        LogUtil.i("loginBean:" + loginBean.toString());

                        // Status 0 hands off to handleLoginSuccess. Any other status notifies the
                        // game listener and toasts the server message only when one is present.
                        if (loginBean.getStatus() == 0) {
                            // 登录成功，返回数据给游戏客户端
                            handleLoginSuccess(loginBean);
                        } else {
                            // 登录失败
                            XPlay.getInstance().getListener().onLoginFailed();
                            if (!TextUtils.isEmpty(loginBean.getMsg() )) {
                                ToastUtil.show(context, loginBean.getMsg());
                            }
                        }
                    } catch (Exception ex) {
                        // A parse failure or any exception while reading loginBean also counts as
                        // a failed login for the game listener.
                        XPlay.getInstance().getListener().onLoginFailed();
                    }
                    break;
                default:
                    break;
            }
            // Runs after every case. That includes a successful "reg", whose login request has
            // only just been passed to sendEncrypted, so the loading dialog closes at that point.
            dismissLoading();
        }

        public void dismissLoading(){
            if (loadingDialog!=null&&loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }


        /**
         * Stores both callbacks for handleLoginSuccess, which calls each with this dialog once a
         * login succeeds.
         */
        public RegBuilder setButtonListeners(DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
            this.positiveListener = positiveListener;
            this.negativeListener = negativeListener;
            return this;
        }

        public Dialog build() {
            // The return value is discarded; only the effect of calling
            // RequestConfig.getInstance() matters here.
            RequestConfig.getInstance();
            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new Dialog(context, ResourceHelper.getStyleId(context,
                    "chitu_custom_Dialog"));
            dialog.setCancelable(true);
            View layout = inflater.inflate(ResourceHelper.getLayoutId(context,
                    "chitu_dialog_reg"), null);
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            layout.findViewById(
                    ResourceHelper.getViewId(context, "chitu_iv_back"))
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });


            TextView privacyText = (TextView) layout.findViewById(ResourceHelper.getViewId(context, "chitu_tv_privacy"));
            // Colours and links the two agreement titles, passed as the final array, inside the
            // existing privacy text. Cases 0 and 1 use the same title strings as entries 0 and 1
            // of that array.
            TextLinkHelper.getInstance().linkifyText(privacyText.getText().toString(), Color.parseColor("#B11A1D"), privacyText, new TextLinkHelper.OnSpanClickListener() {
                @Override
                public void onSpanClick(View widget, int position) {
                    switch (position){
                        case 0:
                            // Both cases open WebViewActivity with ApiUrls.userProtocolUrl; only
                            // the "name" extra, used as the page title, differs. The context is
                            // cast to Activity to start it.
                            Intent intent = new Intent(context,
                                    WebViewActivity.class);
                            LogUtil.i("url:"+ ApiUrls.userProtocolUrl);
                            intent.putExtra("url",
                                    ApiUrls.userProtocolUrl);
                            intent.putExtra(
                                    "name",
                                    context.getString(
                                            ResourceIdUtil
                                                    .getStringId(
                                                            context,
                                                            "chitu_str_user_agreement")));
                            ((Activity) context).startActivity(intent);
                            break;
                        case 1:
                            intent = new Intent(context,
                                    WebViewActivity.class);
                            LogUtil.i("url:"+ ApiUrls.userProtocolUrl);
                            intent.putExtra("url",
                                    ApiUrls.userProtocolUrl);
                            intent.putExtra(
                                    "name",
                                    context.getString(ResourceIdUtil
                                            .getStringId(
                                                    context,
                                                    "chitu_str_privacy_agreement")));
                            ((Activity) context).startActivity(intent);
                            break;
                    }
                }
            }, new String[]{context.getString(ResourceIdUtil
                            .getStringId(
                            context,
                            "chitu_str_user_agreement")),
                    context.getString(ResourceIdUtil.getStringId(context,
                            "chitu_str_privacy_agreement"))}
            );

            agreeIcon = (ImageView) layout.findViewById(ResourceHelper.getViewId(context, "chitu_iv_agree"));

            // Tapping anywhere on the agree row toggles the flag. The tick image is set again each
            // time it becomes visible.
            layout.findViewById(ResourceHelper.getViewId(context, "chitu_ll_agree")).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (agreed) {
                                agreeIcon.setVisibility(View.GONE);
                            } else {
                                agreeIcon.setVisibility(View.VISIBLE);
                                agreeIcon.setImageResource(ResourceHelper.getDrawableId(context,
										"chitu_img_tick"));
							}
                            agreed = !agreed;
                        }
                    });


            usernameInput = (EditText) layout.findViewById(ResourceHelper
                    .getViewId(context, "chitu_et_username"));
            pwdInput = (EditText) layout.findViewById(ResourceHelper.getViewId(
                    context, "chitu_et_pwd"));
            confirmPwdInput = (EditText) layout.findViewById(ResourceHelper.getViewId(
                    context, "chitu_et_confirm_pwd"));
            pwdToggle = (ImageView) layout.findViewById(ResourceHelper
                    .getViewId(context, "chitu_iv_pwd_show"));
            confirmPwdToggle = (ImageView) layout.findViewById(ResourceHelper
                    .getViewId(context, "chitu_iv_confirm_pwd_show"));
            // The username field uses the email keyboard layout, though any text is accepted.
            usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            // Same show/hide toggle as in ChangePwdBuilder: 145 means shown, and any other type is
            // treated as hidden, so a tap reveals it.
            pwdToggle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (pwdInput.getInputType() == (InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                        pwdToggle.setImageResource(ResourceHelper.getDrawableId(
                                context,
                                "chitu_img_show"));

                        // 隐藏密码
                        pwdInput.setInputType(InputType.TYPE_CLASS_TEXT
                                + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        pwdToggle.setImageResource(ResourceHelper.getDrawableId(
                                context,
                                "chitu_img_noshow"));

                        // 显示密码
                        pwdInput.setInputType(InputType.TYPE_CLASS_TEXT
                                + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                }
            });
            confirmPwdToggle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (confirmPwdInput.getInputType() == (InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                        confirmPwdToggle.setImageResource(ResourceHelper.getDrawableId(context, "chitu_img_show"));
                        // 隐藏密码
                        confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
                                + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        confirmPwdToggle.setImageResource(ResourceHelper.getDrawableId(
                                context, "chitu_img_noshow"));
                        // 显示密码
                        confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
                                + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                }
            });
            layout.findViewById(
                    ResourceHelper.getViewId(context, "chitu_tv_ok"))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A fast repeat tap is only logged and ignored, so a second
                            // registration is not sent while one is pending on the fast-click
                            // check.
                            if (ClickUtil.isFastClick()) {
                                LogUtil.i("点击了");
                                return;
                            }

                            username = usernameInput.getText().toString().trim();
                            password = pwdInput.getText().toString().trim();
                            String confirmPwd = confirmPwdInput.getText().toString().trim();
                            // Checks run in order: username, password, match with the
                            // confirmation, then agreement. The first one that fails toasts and
                            // returns. When all pass, register is called with the credentials and
                            // four empty strings.
                            if (TextUtils.isEmpty(username)) {
                                // 用户名为空
                                ToastUtil.show(context, ResourceHelper.getString(context, "chitu_str_username_is_null"));
                                return;
                            } else if (TextUtils.isEmpty(password)) {
                                // 密码为空
                                ToastUtil.show(context, ResourceHelper.getString(context, "chitu_str_password_is_null"));
                                return;
                            } else if (!password.equals(confirmPwd)) {
                                // 密码不一致
                                ToastUtil.show(context, ResourceHelper.getString(context, "chitu_str_password_inconformity"));
                                return;
                            } else if (!agreed) {
                                // 未同意隐私协议
                                ToastUtil.show(context, ResourceHelper.getString(context, "chitu_str_agree_privacy"));
                                return;
                            } else {
                                showLoading("chitu_str_reging");
                                // 调用服务端注册
                                String nonce = ClickUtil.getNonce();
                                String url = ApiUrls.baseUrl + "1" + nonce;
                                AesHttpClient.getInstance().sendEncrypted(tag, url,
                                        ApiClient.getInstance().register(username, password,
                                                "", "", "", ""),nonce,"reg", RegBuilder.this);
                            }
                        }
                    });
            return dialog;
        }

        /**
         * Turns the login reply into a User and publishes it. The game listener receives
         * onLoginSuccess first. Then SdkGlobals, the stored login type, the auto-login flag, the
         * session id, the email and the uid/token/username are written, the float view is shown
         * and the credentials are saved. Any exception along the way, even after onLoginSuccess
         * has run, makes the game listener also receive onLoginFailed.
         */
        private void handleLoginSuccess(LoginBean loginBean) {
            try {
                LoginBean.UserBean userBean = loginBean.getUser();
                User user = new User();
                user.setUsername(userBean.getUsername());
                user.setTime(loginBean.getTimestamp());
                user.setToken(userBean.getToken());
                user.setUid(userBean.getUid());
                XPlay.getInstance().getListener().onLoginSuccess(user);

                SdkGlobals.setUser(user);
                SdkGlobals.appCreated = false;

                // Preferences are written through three different contexts: GBGA's application,
                // GBGA's context and this builder's context.
                SdkPreferences.getInstance(GBGA.getInstance().getApplication()).putValue(
                        "last_login_type", "account");


                SdkPreferences.getInstance(GBGA.getInstance().getContext()).putValue("next_auto_login", Boolean.TRUE);
                SdkPreferences.getInstance(context).putValue(
                        "session_id", loginBean.getSession_id());
                SdkPreferences.getInstance(GBGA.getInstance().getApplication()).putValue("email", userBean.getEmail());

                SdkViewController.getInstance().showFloatView();
                // Stores uid, token and username from the reply's user; saveAccount then stores
                // the credentials typed into the form.
                saveUserInfo(userBean.getUid(), userBean.getToken(), userBean.getUsername());  //保存用户信息
                //增加账户保存,对名称与密码保存
                AccountUtil.saveAccount(context, username, password);

                AdjustTool.login();
                // Both listeners are called with BUTTON_NEGATIVE. Both must have been set through
                // setButtonListeners before a login succeeds. If either is null, the exception is
                // caught below.
                this.positiveListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                this.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }catch (Exception ex){
                XPlay.getInstance().getListener().onLoginFailed();
            }
        }

        public void showLoading(String message) {
            loadingDialog = DialogFactory.createLoadingDialog(this.context,
                    context.getResources().getString(
                            ResourceIdUtil.getStringId(context, message)));
            if (this.context != null && !((Activity) this.context).isFinishing()) {
                loadingDialog.show();
            }
        }

        /**
         * 保存用户信息 uid token username
         */
        public void saveUserInfo(String uid, String token, String username) {
            // Each value goes into its own key ("uid", "token", "username") through a separate
            // putValue call, so the three are written one after another rather than in one step.
            SdkPreferences.getInstance(context).putValue("uid", uid);
            SdkPreferences.getInstance(context).putValue("token", token);
            SdkPreferences.getInstance(context).putValue("username", username);
        }
    }

    /**
     * Starts an endless linear spin about the view's centre: 0 to 355 degrees in 888 ms, then a
     * jump back to 0 and a restart, about 0.4 degrees per millisecond. A null view is ignored.
     */
    public static void spin(View view){
        if (view == null) {
            return;
        }
        // 以自身中心点为轴旋转
        RotateAnimation anim = new RotateAnimation(0, 355, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(888);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setStartOffset(0);
        anim.setRepeatMode(RotateAnimation.RESTART);

        //动画监听
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil.i("onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        //添加旋转动画到view
        view.startAnimation(anim);
    }

}
