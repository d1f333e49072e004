/*
 * Writes tagged log lines to Logcat only while debug mode is on, and prefixes each message with
 * the calling class, method and line. init must run first: until then every d/e/i/v/w call is
 * dropped. init turns debug mode on when the chituLogConfig.ini asset or the swlLog preference
 * holds any text. output splits long messages into chunks of LOG_MAXLENGTH characters and sends
 * each one to LogWithPriority at the requested level.
 */
package com.tt.hwsdk.utils;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.utils.prefs.SdkPreferences;

import java.util.Locale;

public class LogUtil {

    public static boolean isDebug ;//*****************需要改为可以控制的*************************//

    /**
     * 单条Log的最大长度，超出部分分段输出
     */
    private static int LOG_MAXLENGTH = 2000;
    /**
     * 连接
     */
    public static final String  CONNECTOR = ":<--->:";
    /**
     * 匹配格式
     */
    public static final String MATCH = "%s->%s->%d";

    private static final String TAG = "350SDK";

    public static void init(Application application) {

        String modifyLog = AssetUtil.readAssetAsString(application, "chituLogConfig.ini");
        String swlLog = SdkPreferences.getInstance(GBGA.getInstance().getApplication()).getString("swlLog", "");
        // Either source being non-empty turns logging on; if both are missing or empty it stays
        // off.
        isDebug = !TextUtils.isEmpty(modifyLog) || !TextUtils.isEmpty(swlLog);
    }


    /**
     * 按优先级输出log
     */
    private static void LogWithPriority(String tag, String result, int priority) {
        switch (priority) {
            case Log.INFO:
                Log.i(tag, result);
                break;
            case Log.DEBUG:
                Log.d(tag, result);
                break;
            case Log.VERBOSE:
                Log.v(tag, result);
                break;
            case Log.ERROR:
                Log.e(tag, result);
                break;
            case Log.WARN:
                Log.w(tag, result);

                break;
            default:
                // Levels not listed, such as ASSERT, are dropped without output.
                break;
        }
    }

    public static String buildHeader() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // Index 4 skips the stack-walk frames, buildHeader and the d/e/i/v/w wrapper, so the
        // header names the wrapper's caller; calling buildHeader from any other depth picks a
        // different frame.
        StackTraceElement caller = trace[4];
        // With MATCH and CONNECTOR a header looks like Foo->bar->42:<--->: before the message
        // text.
        return String.format(Locale.getDefault(),
                MATCH,
                caller.getClassName(),
                caller.getMethodName(),
                caller.getLineNumber()) + CONNECTOR;
    }

    public static void d(Object msg) {
        if (isDebug) {
            output(buildHeader() + msg, Log.DEBUG);
        }
    }

    public static void e(Object msg) {
        if (isDebug) {
            output(buildHeader() + msg, Log.ERROR);
        }
    }

    public static void i(Object msg) {
        if (isDebug) {
            output(buildHeader() + msg, Log.INFO);
        }
    }

    private static void output(Object result, int priority) {
        try {
            String openResult = (String) result;
            int strLength = openResult.length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            // A 4500-character message logs characters 0–2000 under tag 350SDK0, 2000–4000 under
            // 350SDK1 and 4000–4500 under plain 350SDK. The loop stops after 100 chunks, so text
            // past 200000 characters is not logged.
            for (int i = 0; i < 100; i++) {
                if (strLength <= end) {
                    LogWithPriority(TAG, openResult.substring(start, strLength), priority);
                    break;
                }
                LogWithPriority(TAG + i, openResult.substring(start, end), priority);
                start = end;
                end = end + LOG_MAXLENGTH;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void v(Object msg) {
        if (isDebug) {
            output(buildHeader() + msg, Log.VERBOSE);
        }
    }

    public static void w(Object msg) {
        if(isDebug) {
            output(buildHeader() + msg, Log.WARN);
        }
    }
}
