/*
 * The demo app's start on the Robolectric device stand-in, against the SDK server stand-in:
 *   mvn test -Dtest=DemoHost [-Dhost.seconds=30] [-Dhost.do="wait 5; click chitu_tv_guest; wait 5"]
 * The SDK's log goes to stdout. host.do holds the user's steps, separated by ';':
 *   wait SECONDS | click ID | type ID TEXT | back | signin TOKEN | cancel | crash | restart
 *   | js OBJECT METHOD ARG... | navigate ID URL
 * After the steps the app keeps running until host.seconds have passed since the start.
 */
package stubs.host;

import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.prefs.SdkPreferences;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(SdkRunner.class)
public class DemoHost {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // The SDK's log is on, as its debug switch (five taps on the login title) leaves it.
        SdkPreferences.getInstance(RuntimeEnvironment.getApplication()).putValue("swlLog", "6");
        LogUtil.isDebug = true;
        long end = System.currentTimeMillis() + Long.getLong("host.seconds", 30) * 1000;
        System.out.println("[host] started " + Device.start());
        for (String step : System.getProperty("host.do", "").split(";")) {
            String[] words = step.trim().split(" +", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("[host] " + step.trim());
            switch (words[0]) {
                case "wait": Device.waitSeconds(Double.parseDouble(words[1])); break;
                case "click": Device.click(words[1]); break;
                case "type": Device.type(words[1], words.length > 2 ? words[2] : ""); break;
                case "back": Device.back(); break;
                case "signin": Device.signIn(words[1]); break;
                case "cancel": Device.cancelSignIn(); break;
                case "crash": crash(); break;
                case "restart": Device.restart(); break;
                case "js": js(step.trim().split(" +")); break;
                case "navigate": Device.navigate(words[1], words[2]); break;
                default: System.out.println("[host] unknown step: " + step);
            }
            System.out.println("[host] in front: " + Device.top());
        }
        while (System.currentTimeMillis() < end) {
            Device.step();
        }
    }

    private static void js(String[] words) throws Exception {
        Device.callJs(words[1], words[2], Arrays.copyOfRange(words, 3, words.length));
    }

    private static void crash() throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new RuntimeException("crash asked by the host");
        });
        thread.start();
        thread.join();
    }
}
