/*
 * Result codes sent to the native done callbacks; all are negative, and UNINITIALIZED means setup
 * had not finished.
 */
package com.syvevia.opalib.ads;

public class AdsStatusCode {
    public static final int UNINITIALIZED = -2000;
    public static final int FAILED_UNKNOWN = -1000;
    public static final int SHOWED_BUT_FAILED = -100;
    public static final int SUCCESS = -1;
}
