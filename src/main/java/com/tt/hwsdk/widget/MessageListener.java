/*
 * Callback that receives messages forwarded by WeakMessageHandler.
 */
package com.tt.hwsdk.widget;

import android.os.Message;

public interface MessageListener {
    /**
     * 处理 WeakMessageHandler 转发的消息
     */

    abstract void onMessage(Message msg);


}
