package com.fenlalor.LogoQuiz;

import com.fenlalor.LogoQuiz.model.Pack;

import java.lang.reflect.Field;

/**
 * Static state outlives a test inside one Robolectric sandbox. Each test class calls reset() first,
 * so singletons built on an earlier test's Application are dropped.
 */
public final class CleanState {
    private static final int TOTAL_PACKS = Pack.TotalPacksCount;

    public static void reset() throws Exception {
        Pack.TotalPacksCount = TOTAL_PACKS;
        ShadowHttpClient.answers.clear();
        set("com.fenlalor.LogoQuiz.manager.GameManager", "instance", null);
        set("com.fenlalor.LogoQuiz.SoundManager", "instance", null);
        set("com.fenlalor.LogoQuiz.BaseActivity", "alreadyShownFullScreenBanner", false);
        set("com.fenlalor.LogoQuiz.util.ResponseHandler", "sPurchaseObserver", null);
        set("com.tapjoy.TapjoyConnect", "instance", null);
        set("com.amazon.inapp.purchasing.PurchasingManager", "observer", null);
        set("com.amazon.inapp.purchasing.PurchasingManager", "responseStatus", null);
    }

    private static void set(String className, String fieldName, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }
}
