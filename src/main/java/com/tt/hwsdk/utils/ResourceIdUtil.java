/*
 * Resolves resource names to ids by type (anim, drawable, id, layout, string, style) in the
 * calling app's package through getIdentifier, which returns 0 when no resource matches. ToastUtil
 * uses it to find its layout and its text view.
 */
package com.tt.hwsdk.utils;

import android.content.Context;

public class ResourceIdUtil {

    public static int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        try {
            // Any exception is mapped to 0, the same value getIdentifier gives for an unknown
            // name, so callers test for 0 in both cases.
            return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }
}
