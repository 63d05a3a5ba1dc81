/*
 * Extends the base HTTP connection contract with two further members.
 */
package org.apache.http;

import java.net.InetAddress;

public interface HttpInetConnection extends HttpConnection {
    InetAddress A0();
    int o0();
}
