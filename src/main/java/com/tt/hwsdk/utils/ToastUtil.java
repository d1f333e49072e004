/*
 * Shows short toasts through one shared Toast built from a custom layout, and reuses it for later
 * messages. The first call inflates the layout with the application context and shows the message.
 * Later calls change the text only when the message differs from lastMessage. A repeat of
 * lastMessage is shown again only after enough time has passed, with lastShowTime and lastMessage
 * keeping that state across calls.
 */
package com.tt.hwsdk.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {


    protected static Toast toast = null;
    private static View toastView = null;
    private static long currentTime = 0;
    private static long lastShowTime = 0;
    private static String lastMessage = null;


    public static void show(Context context, String message) {
        if (context == null) {
            return;
        }

        if (toast == null) {
            // The application context is used so that the static toast holds no reference to an
            // activity.
            toast = new Toast(context.getApplicationContext());
            toastView = LayoutInflater.from(context.getApplicationContext()).inflate(ResourceIdUtil.getLayoutId(context.getApplicationContext(), "chitu_layout_toast"), null);
            TextView msg = (TextView) toastView.findViewById(ResourceIdUtil.getViewId(context.getApplicationContext(), "chitu_toast_tip"));
            msg.setText(message);
            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            lastShowTime = System.currentTimeMillis();
        } else {
            currentTime = System.currentTimeMillis();

            if (message.equals(lastMessage)) {

                // Once A is lastMessage and was shown at t=0, another A at t=1500 is dropped, and
                // one at t=2500 is shown and restarts the timer.
                long time = currentTime - lastShowTime;
                // 2000 ms is how long a LENGTH_SHORT toast stays.
                if (time <= 2000) {

                } else {
                    toast.show();
                    lastShowTime = currentTime;
                }

            } else {
                // A new message replaces the text in the existing view and is shown at once,
                // whatever the timing.
                lastMessage = message;
                TextView mSolidToastText = (TextView) toastView.findViewById(ResourceIdUtil.getViewId(context, "chitu_toast_tip"));
                mSolidToastText.setText(message);
                toast.show();
                lastShowTime = currentTime;
            }

        }

    }

}
