/*
 * Checks the language code the SDK sends: picked from the system locale, or from the game's list
 * once one is set, and set back to the system language after each test.
 */
package com.tt.hwsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

import stubs.host.Device;
import stubs.server.SdkServer;

public class LanguageTest extends AppTest {

    @After
    public void systemLanguage() {
        XPlay.getInstance().setLocaleLanguage(null);
    }

    /**
     * Triggers one role report from the page and returns the language field of the report it
     * added.
     */
    private static String reportedLanguage() throws Exception {
        int before = SdkServer.roleReports().size();
        Device.callJs("android", "upload", "1", "3", "r1", "Hero", "S1");
        assertTrue(Device.waitFor(() -> SdkServer.roleReports().size() == before + 1, 10));
        return SdkServer.roleReports().get(before).get("language");
    }

    /**
     * Under a Traditional Chinese resource qualifier, the guest's report says zh_tw until the game
     * sets Korean.
     */
    @Test
    @Config(qualifiers = "zh-rTW")
    public void requestsCarryTheSystemLanguageUntilTheGameSetsOne() throws Exception {
        startAsGuest();
        assertEquals("zh_tw", reportedLanguage());
        XPlay.getInstance().setLocaleLanguage(new String[]{"ko_KR"});
        assertEquals("ko_kr", reportedLanguage());
    }

    @Test
    public void languageRules() {
        // System locales map onto a few codes: both Taiwan and Hong Kong give zh_tw, while English
        // GB and French both fall to en_us.
        String[][] system = {{"zh_TW", "zh_tw"}, {"zh_HK", "zh_tw"}, {"zh_CN", "zh_cn"}, {"en_GB", "en_us"}, {"ko_KR", "ko_kr"}, {"fr_FR", "en_us"}};
        for (String[] c : system) {
            Locale.setDefault(new Locale(c[0].substring(0, 2), c[0].substring(3)));
            assertEquals(c[0], c[1], SdkGlobals.getLanguageCode());
        }
        // The game's first language, except that simplified Chinese keeps a traditional Chinese
        // system and English gives way to a simplified Chinese system.
        String[][] set = {{"zh_TW", "en_GB", "zh_tw"}, {"zh_CN", "en_GB", "zh_cn"}, {"zh_CN", "zh_TW", "zh_tw"},
                {"en_US", "zh_CN", "zh_cn"}, {"en_US", "ko_KR", "en_us"}, {"fr_FR", "zh_TW", "en_us"}};
        for (String[] c : set) {
            Locale.setDefault(new Locale(c[1].substring(0, 2), c[1].substring(3)));
            // Only the list's first entry counts: fr_FR on a zh_TW system gives en_us, never the
            // second entry ko_kr.
            XPlay.getInstance().setLocaleLanguage(new String[]{c[0], "ko_KR"});
            assertEquals(c[0] + " on " + c[1], c[2], SdkGlobals.getLanguageCode());
        }
        // An empty list gives an empty code instead of falling back to the system.
        XPlay.getInstance().setLocaleLanguage(new String[0]);
        assertEquals("", SdkGlobals.getLanguageCode());
    }
}
