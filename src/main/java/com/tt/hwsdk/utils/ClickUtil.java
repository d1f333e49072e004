/*
 * Small UI helpers: a shared double-tap guard, a random 16-character string, and dp-to-pixel and
 * screen size lookups.
 */
package com.tt.hwsdk.utils;

import android.content.Context;

import java.security.SecureRandom;

public class ClickUtil {

    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Shared by every caller, so a tap on one button counts against a tap on another.
     */
    private static long lastClickTime;
    private static final String NONCE_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    /**
     * 与上次点击间隔不足 500ms 时为快速点击
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        boolean fast = curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME;
        // Updated even on fast clicks: after a long pause, taps at 0, 400 and 1000 ms give false,
        // true, false, since each is measured from the tap before it.
        lastClickTime = curClickTime;
        return fast;
    }

    /**
     * 16位随机字母数字，作为加密请求的 AES 密钥和请求地址的后缀
     */
    public static String getNonce() {
        StringBuilder nonce = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            // Each character is drawn independently with SecureRandom from 62 letters and digits,
            // about 95 bits in all.
            nonce.append(NONCE_CHARS.charAt(random.nextInt(NONCE_CHARS.length())));
        }
        return nonce.toString();
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5 +
        // 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
