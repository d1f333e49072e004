/*
 * Stand-in for the Android device, on Robolectric: launches the demo app's MainActivity, runs the
 * main looper in step with the clock, builds each activity and service that the app starts, and
 * lets a run or a test act as the user: tap a view by its id name, type into it, press Back, and
 * answer the Google or Facebook sign-in screen with the result Intent it would return.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.demo.ceshi.MainActivity;
import com.facebook.login.LoginManager;
import com.tt.hwsdk.SdkGlobals;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

public class Device {

    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private static IntentForResult signInRequest;
    private static Activity signInCaller;

    /** Launches the app's MainActivity, as the launcher would. */
    public static MainActivity start() {
        // This device's ANDROID_ID, sent by the SDK as device_androidid. The SDK reads it through
        // Settings.System, which a device answers from Settings.Secure and Robolectric does not.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1c0a7e93b2f460");
        activities.clear();
        signInRequest = null;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        activities.add(main);
        step();
        return main.get();
    }

    /**
     * Stops the app and starts it again as a new process would: the activities are destroyed, the
     * SDK's start-of-process flag is set again, the last run's uncaught-exception handlers are gone
     * and the Application is created anew.
     */
    public static MainActivity restart() {
        while (!activities.isEmpty()) {
            activities.remove(activities.size() - 1).pause().stop().destroy();
        }
        SdkGlobals.appCreated = true;
        Thread.setDefaultUncaughtExceptionHandler(null);
        RuntimeEnvironment.getApplication().onCreate();
        return start();
    }

    /** Lets 50 ms of real time pass, runs the main looper over 100 ms of clock, then builds what the app started. */
    public static void step() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        IntentForResult started;
        while (!activities.isEmpty() && (started = shadowOf(activities.get(0).get()).getNextStartedActivityForResult()) != null) {
            application.getNextStartedActivity();
            launch(started);
        }
        Intent service;
        while ((service = application.getNextStartedService()) != null) {
            Robolectric.buildService(classOf(service).asSubclass(Service.class), service).create().startCommand(0, 1);
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get().isFinishing()) {
                activities.remove(i).pause().stop().destroy();
            }
        }
    }

    private static void launch(IntentForResult started) {
        if (started.intent.getComponent() == null) {
            // The Google or Facebook sign-in screen: it waits for signIn() or cancelSignIn().
            signInRequest = started;
            signInCaller = top();
            return;
        }
        activities.add(Robolectric.buildActivity(classOf(started.intent).asSubclass(Activity.class), started.intent).setup());
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Steps until the condition holds; false when it still does not after the given seconds. */
    public static boolean waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            step();
        }
        return true;
    }

    public static void waitSeconds(double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** The activity in front, or null. */
    public static Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** The shown view with this id name in the front-most window that has one (activity, dialog, popup or float view), or null. */
    public static View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0 && id != 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private static View require(String idName) {
        View view = find(idName);
        if (view == null) {
            throw new IllegalStateException("no shown view " + idName);
        }
        return view;
    }

    /** Taps a view; waits first so that the SDK does not drop it as a fast repeated click. */
    public static void click(String idName) {
        waitSeconds(0.6);
        require(idName).performClick();
        step();
    }

    public static void type(String idName, String text) {
        ((TextView) require(idName)).setText(text);
    }

    public static void back() {
        top().onBackPressed();
        step();
    }

    /** The sign-in screen returns the user's token (Google ID token or Facebook access token). */
    public static void signIn(String token) {
        answerSignIn(Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, token).putExtra(LoginManager.EXTRA_TOKEN, token));
    }

    /** The user leaves the sign-in screen without signing in. */
    public static void cancelSignIn() {
        answerSignIn(Activity.RESULT_CANCELED, new Intent());
    }

    private static void answerSignIn(int resultCode, Intent data) {
        if (signInRequest == null) {
            throw new IllegalStateException("no sign-in screen is open");
        }
        IntentForResult request = signInRequest;
        signInRequest = null;
        shadowOf(signInCaller).callOnActivityResult(request.requestCode, resultCode, data);
        step();
    }

    /** The page in a shown WebView calls a method of the JavaScript object that the app gave it. */
    public static void callJs(String object, String method, String... args) throws Exception {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : roots) {
            for (View view : all(root)) {
                Object bridge = view instanceof WebView && view.isShown() ? shadowOf((WebView) view).getJavascriptInterface(object) : null;
                for (Method m : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
                    if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                        m.setAccessible(true);
                        m.invoke(bridge, (Object[]) args);
                        step();
                        return;
                    }
                }
            }
        }
        throw new IllegalStateException("no page with " + object + "." + method);
    }

    /** The page in the WebView with this id name navigates to a URL, which its WebViewClient sees first. */
    public static void navigate(String idName, String url) {
        WebView webView = (WebView) require(idName);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        step();
    }

    private static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) views.get(i);
                for (int c = 0; c < group.getChildCount(); c++) {
                    views.add(group.getChildAt(c));
                }
            }
        }
        return views;
    }
}
