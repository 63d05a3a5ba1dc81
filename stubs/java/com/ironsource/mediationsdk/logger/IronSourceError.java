/*
 * Stand-in for the IronSource ads SDK (an outside ad service, not rebuilt here): an error code.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final int errorCode;

    public IronSourceError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
