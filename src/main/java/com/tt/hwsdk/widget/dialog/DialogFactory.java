/*
 * Static helpers that each create the matching HwDialogs builder from the given Context, apply any
 * arguments, and return the Dialog from build().
 */
package com.tt.hwsdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogFactory {
    public static Dialog createLoadingDialog(Context context, String msg) {
        HwDialogs.LoadingDialogBuilder dialogBuilder = new HwDialogs.LoadingDialogBuilder(context);
        // The message is set before build() so the built dialog carries it.
        dialogBuilder.setMessage(msg);
        return dialogBuilder.build();
    }

    public static Dialog createChangePwdDialog(Context context) {
        return new HwDialogs.ChangePwdBuilder(context).build();
    }

    public static Dialog createExitDialog(Context context) {
        return new HwDialogs.ExitDialogBuilder(context).build();
    }

    public static Dialog createRegDialog(Context context, DialogInterface.OnClickListener positiveBtnListener, DialogInterface.OnClickListener negativeBtnListener) {
        // setButtonListeners takes the positive listener first, then the negative, and returns the
        // builder so build() can be chained.
        return new HwDialogs.RegBuilder(context).setButtonListeners(positiveBtnListener, negativeBtnListener).build();
    }

    public static Dialog createBindEmailDialog(Context context) {
        return new HwDialogs.BindEmailBuilder(context).build();
    }

}
