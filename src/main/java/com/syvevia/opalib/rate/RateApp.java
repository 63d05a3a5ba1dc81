/*
 * Static facade that lazily creates one RateAppImplementation on first use and forwards every rate
 * request to its launch method.
 */
package com.syvevia.opalib.rate;

public class RateApp {

    private static BaseRateAppImplementation _instance;

    private static BaseRateAppImplementation getInstance() {
        if (_instance == null) {
            _instance = new RateAppImplementation();
        }
        return _instance;
    }

    public static void rate() {
        getInstance().launch();
    }
}
