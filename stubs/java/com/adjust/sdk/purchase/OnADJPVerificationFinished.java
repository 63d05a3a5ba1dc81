/*
 * Stand-in for Adjust's purchase verification SDK: receives the answer to one check.
 */
package com.adjust.sdk.purchase;

public interface OnADJPVerificationFinished {
    void onVerificationFinished(ADJPVerificationInfo info);
}
