/*
 * The Builder fixes a delay in seconds, 0 if never set, and each start call posts its own run to
 * the main looper, after which the callback receives this scheduler.
 */
package com.tt.hwsdk.utils.google;

import android.os.Handler;
import android.os.Looper;

/**
 * 延时在主线程执行一次上传任务
 */
public class UploadScheduler {

    private final int delay;

    private UploadScheduler(int delay) {
        this.delay = delay;
    }

    public static Builder create() {
        return new Builder();
    }

    public void start(final Callback callback) {
        // Multiplying by 1000L does the math in long, so a large number of seconds does not
        // overflow int.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(UploadScheduler.this);
            }
        }, delay * 1000L);
    }

    public interface Callback {
        void onFinish(UploadScheduler uploadScheduler);
    }

    public static class Builder {
        private int delay;

        /**
         * @param seconds 延时秒数
         */
        public Builder setDelay(int seconds) {
            this.delay = seconds;
            return this;
        }

        public UploadScheduler build() {
            return new UploadScheduler(delay);
        }
    }
}
