/*
 * Holds process-wide state in static fields: the logged-in user, flags set during app startup, and
 * the languages the host passes in. getLanguageCode turns those languages, or the system locale,
 * into a lower-case server language code.
 */
package com.tt.hwsdk;

import com.tt.hwsdk.bean.User;
import com.tt.hwsdk.utils.AccountUtil;
import com.tt.hwsdk.utils.LogUtil;

public class SdkGlobals {
    public static boolean appCreated = true;

    public static boolean uploadPending = true;

    /**
     * Null until setUser runs, and GBGA.pay treats null as not logged in.
     */
    public static User user;

    private static String[] locales;

    /**
     * setUser
     *
     * @param user
     */
    public static void setUser(User user) {
        SdkGlobals.user = user;
    }

    /**
     * getUser
     *
     * @return
     */
    public static User getUser() {
        return user;
    }

    /**
     * setLocales
     *
     * @param languages
     */
    public static void setLocales(String[] languages) {
        locales = languages;
    }

    /**
     * Returns one of zh_tw, zh_cn, en_us or ko_kr, or an empty string when the host passed an
     * empty array.
     */
    public static String getLanguageCode() {
        String lan = "zh_tw";
        if (locales == null) {
            // Without host languages, the system locale decides. zh_TW and zh_HK are tested before
            // the wider zh match, and locales not listed get en_us.
            if (AccountUtil.getLocale().toString().startsWith("zh_TW") || AccountUtil.getLocale().toString().startsWith("zh_HK")) {
                lan = "zh_tw";
            } else if (AccountUtil.getLocale().toString().startsWith("zh")) {
                lan = "zh_cn";
            } else if (AccountUtil.getLocale().toString().startsWith("en")) {
                lan = "en_us";
            } else if (AccountUtil.getLocale().toString().startsWith("ko")) {
                lan = "ko_kr";
            } else {
                lan = "en_us";
            }

        } else {
            int localesLength = locales.length;
            if (localesLength > 0) {
                // Only the first host language counts. Example: a first entry of zh_CN on a zh_TW
                // system gives zh_tw, and a first entry of en_US on a zh_CN system gives zh_cn.
                String language = locales[0];
                if (language.equals("zh_CN") && AccountUtil.getLocale().toString().startsWith("zh_TW")) { //设置为简体而系统为繁体时，保持繁体
                    lan = "zh_tw";
                } else if (language.equals("en_US") && AccountUtil.getLocale().toString().startsWith("zh_CN")) {
                    lan = "zh_cn";
                } else {
                    if (language.equals("zh_TW")) {
                        lan = "zh_tw";
                    } else if (language.equals("zh_CN")) {
                        lan = "zh_cn";
                    } else if (language.equals("ko_KR")) {
                        lan = "ko_kr";
                    } else {
                        // Any other first entry results in "en_us".
                        lan = "en_us";
                    }
                }
            } else {
                // An empty array yields an empty code.
                lan = "";
            }
        }

        LogUtil.i("lan:" + lan);
        return lan;
    }

}
