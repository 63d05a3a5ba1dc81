/*
 * Stand-in for Adjust's purchase verification SDK (an outside service): the app token and the
 * environment.
 */
package com.adjust.sdk.purchase;

public class ADJPConfig {
    final String appToken;
    final String environment;

    public ADJPConfig(String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }
}
