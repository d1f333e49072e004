/*
 * Logs Facebook app events through one shared AppEventsLogger: app activation, completed
 * registration and purchases in USD.
 */
package com.tt.hwsdk.adjust;

import android.app.Application;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Facebook 应用事件：激活、注册、购买
 */
public class FaceBookEventTool {

    private static FaceBookEventTool instance;
    private final Application application;
    private final AppEventsLogger logger;

    private FaceBookEventTool(Application application) {
        this.application = application;
        logger = AppEventsLogger.newLogger(application);
    }

    /**
     * Lazily created: the first Application passed is kept, and the arguments of later calls are
     * ignored.
     */
    public static FaceBookEventTool getInstance(Application application) {
        if (instance == null) {
            instance = new FaceBookEventTool(application);
        }
        return instance;
    }

    public void activate() {
        AppEventsLogger.activateApp(application);
    }

    public void Registration() {
        logger.logEvent("fb_mobile_complete_registration");
    }

    public void buy(float amount) {
        // Building the BigDecimal from the float's text keeps the amount as written, so 0.99f is
        // logged as 0.99 and not as its binary expansion.
        logger.logPurchase(new BigDecimal(Float.toString(amount)), Currency.getInstance("USD"));
    }
}
