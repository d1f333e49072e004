package com.tt.hwsdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogFactory {
    public static Dialog createMessageDialog(Context context, String msg) {
        // The message goes to a LoadingDialogBuilder.
        HwDialogs.LoadingDialogBuilder dialogBuilder = new HwDialogs.LoadingDialogBuilder(context);
        dialogBuilder.setMessage(msg);
        return dialogBuilder.build();
    }

    public static Dialog createAlertDialog(Context context) {
        // Builds the HwDialogs.ChangePwdBuilder dialog, not a generic alert; no message or
        // listeners are set here.
        HwDialogs.ChangePwdBuilder dialogBuilder = new HwDialogs.ChangePwdBuilder(context);
        return dialogBuilder.build();
    }

    public static Dialog createNoticeDialog(Context context) {
        // Returns the ExitDialogBuilder dialog.
        HwDialogs.ExitDialogBuilder dialogBuilder = new HwDialogs.ExitDialogBuilder(context);
        return dialogBuilder.build();
    }

    public static Dialog createConfirmDialog(Context context, DialogInterface.OnClickListener positiveBtnListener, DialogInterface.OnClickListener negativeBtnListener) {
        // Listeners pass in positive-then-negative order; swapping the arguments swaps the button
        // actions.
        return new HwDialogs.RegBuilder(context).setButtonListeners(positiveBtnListener, negativeBtnListener).build();
    }

    public static Dialog createBasicDialog(Context context) {
        // Returns the BindEmailBuilder dialog.
        HwDialogs.BindEmailBuilder dialogBuilder = new HwDialogs.BindEmailBuilder(context);
        return dialogBuilder.build();
    }

}
