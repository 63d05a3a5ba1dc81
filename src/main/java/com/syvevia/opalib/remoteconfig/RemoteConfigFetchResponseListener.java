/*
 * Callback that receives whether a remote configuration fetch succeeded.
 */
package com.syvevia.opalib.remoteconfig;

public interface RemoteConfigFetchResponseListener {

    void onFetchCompleted(boolean success);
}
