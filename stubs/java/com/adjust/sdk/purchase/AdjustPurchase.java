/*
 * Stand-in for Adjust's purchase verification SDK (an outside service, not rebuilt here). It
 * keeps the config it was given and answers every check as not verified, unless a test's own call
 * lets checks pass; before init the answer is unknown. Answers come later on the main looper.
 */
package com.adjust.sdk.purchase;

import android.os.Handler;
import android.os.Looper;

public class AdjustPurchase {
    private static ADJPConfig config;
    private static boolean passes;

    public static void init(ADJPConfig adjpConfig) {
        config = adjpConfig;
    }

    public static String getAppToken() {
        return config == null ? null : config.appToken;
    }

    public static String getEnvironment() {
        return config == null ? null : config.environment;
    }

    // A test's own call: from now on checks pass (true) or are refused (false).
    public static void setVerificationPasses(boolean pass) {
        passes = pass;
    }

    public static void verifyPurchase(String sku, String purchaseToken, String developerPayload, OnADJPVerificationFinished callback) {
        ADJPVerificationInfo info;
        if (config == null) {
            info = new ADJPVerificationInfo(ADJPVerificationState.ADJPVerificationStateUnknown, null, "SDK not initialised");
        } else if (passes) {
            info = new ADJPVerificationInfo(ADJPVerificationState.ADJPVerificationStatePassed, 200, "Purchase verified");
        } else {
            info = new ADJPVerificationInfo(ADJPVerificationState.ADJPVerificationStateNotVerified, 406, "Purchase not verified");
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onVerificationFinished(info));
    }
}
