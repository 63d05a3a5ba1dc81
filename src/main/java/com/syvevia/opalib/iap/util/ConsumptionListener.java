package com.syvevia.opalib.iap.util;

/**
 * Told whether a consume or acknowledge succeeded.
 */
public interface ConsumptionListener {
    void consumptionResult(boolean success);
}
