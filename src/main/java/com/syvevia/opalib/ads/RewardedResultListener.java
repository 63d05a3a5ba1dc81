/*
 * Receives the final status code of one rewarded-ad show.
 */
package com.syvevia.opalib.ads;

public interface RewardedResultListener {
    void execute(int code);
}
