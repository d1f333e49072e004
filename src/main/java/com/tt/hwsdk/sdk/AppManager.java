/*
 * Lazily created singleton holding the Application, a stack of pushed activities and the most
 * recently pushed one. ChituApplication.onCreate calls init, which wires up request, crash and
 * logging support and then notifies app-create listeners. Activities are added with pushActivity
 * and ended with finishActivity or finishAllActivities.
 */
package com.tt.hwsdk.sdk;

import android.app.Activity;
import android.app.Application;

import com.tt.hwsdk.crash.CrashHandler;
import com.tt.hwsdk.crash.CrashLogger;
import com.tt.hwsdk.request.EventBus;
import com.tt.hwsdk.net.result.AsyncPostRequester;
import com.tt.hwsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class AppManager {


    private static AppManager instance;
    public Application application;
    private Activity currentActivity;
    public Stack<Activity> activityStack;
    private List<AppCreateListener> appCreateListeners;

    private AppManager() {
        appCreateListeners = new ArrayList<>(2);
    }


    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * The application is stored first so later steps and listeners can reach it through
     * getApplication; listeners run last, once crash handling and logging are in place.
     */
    public void init(Application application) {
        this.application = application;

        EventBus.bind(new AsyncPostRequester());
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        CrashLogger.reportCrashLogs();
        LogUtil.init(application);
        LogUtil.i("onAppCreate===================");
        for (AppCreateListener listener : appCreateListeners) {
            listener.onAppCreate();
        }

    }

    public Application getApplication() {
        return application;
    }


    public Activity getCurrentActivity() {
        return currentActivity;
    }


    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity a) {
        // Any exception is swallowed, so ending an activity never throws to the caller;
        // currentActivity is left unchanged.
        try {
            if (activityStack != null) {
                activityStack.remove(a);
            }
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        } catch (Exception e) {
        }

    }

    /**
     * The stack is created on the first push, which is why the other methods check it for null.
     */
    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
        currentActivity = activity;
    }


    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        if (activityStack == null) {
            return;
        }
        // Size is read once and null entries are skipped; the stack is emptied only after each
        // activity has been asked to finish.
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }


}
