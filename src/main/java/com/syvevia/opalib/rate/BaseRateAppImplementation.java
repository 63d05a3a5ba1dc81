/*
 * Declares the single entry point through which a rating prompt is started.
 */
package com.syvevia.opalib.rate;

public interface BaseRateAppImplementation {

    void launch();
}
