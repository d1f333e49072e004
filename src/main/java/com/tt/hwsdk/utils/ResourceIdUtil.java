package com.tt.hwsdk.utils;

import android.content.Context;

/**
 * Looks up resource IDs by name in the host app's package. getIdentifier returns 0 rather than
 * throwing when nothing matches, so callers need to check for 0.
 */
public class ResourceIdUtil {

    public static int getAnimId(Context context, String indetifiedStr) {
        return context.getResources().getIdentifier(indetifiedStr, "anim", context.getPackageName());
    }

    public static int getDrawableId(Context context, String indetifiedStr) {
        try {
            return context.getResources().getIdentifier(indetifiedStr, "drawable", context.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getViewId(Context context, String indetifiedStr) {
        return context.getResources().getIdentifier(indetifiedStr, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String indetifiedStr) {
        return context.getResources().getIdentifier(indetifiedStr, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String indetifiedStr) {
        return context.getResources().getIdentifier(indetifiedStr, "string", context.getPackageName());
    }

    public static int getStyleId(Context context, String indetifiedStr) {
        return context.getResources().getIdentifier(indetifiedStr, "style", context.getPackageName());
    }
}
