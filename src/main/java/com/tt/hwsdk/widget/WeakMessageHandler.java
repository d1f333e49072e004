/*
 * Handler that forwards each message to a weakly held listener, so pending messages do not keep
 * the listener alive; once the listener is collected, its messages are dropped.
 */
package com.tt.hwsdk.widget;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakMessageHandler extends Handler {

    WeakReference<MessageListener> listenerRef;

    /**
     * Uses the creating thread's looper, so construct it on a thread that has one.
     */
    public WeakMessageHandler(MessageListener listener) {
        listenerRef = new WeakReference<MessageListener>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener listener = listenerRef.get();
        if (listener != null) {
            listener.onMessage(msg);
        }
    }

}
