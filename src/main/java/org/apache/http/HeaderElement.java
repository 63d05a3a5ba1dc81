/*
 * Header element contract: a name, a value, and parameters reachable by name, by index or all at
 * once.
 */
package org.apache.http;

public interface HeaderElement {
    int getParameterCount();
    NameValuePair getParameterByName(String name);
    NameValuePair getParameter(int index);
    NameValuePair[] getParameters();
    String getName();
    String getValue();
}
