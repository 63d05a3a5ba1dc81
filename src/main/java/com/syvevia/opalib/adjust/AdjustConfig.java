/*
 * Plain holder for a single public token string, with no behaviour.
 */
package com.syvevia.opalib.adjust;

public class AdjustConfig {
    public String token;
}
