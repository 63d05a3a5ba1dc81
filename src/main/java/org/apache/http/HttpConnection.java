/*
 * Closeable connection contract with open and stale checks, a socket timeout, and shutdown
 * alongside close.
 */
package org.apache.http;

import java.io.Closeable;
import java.io.IOException;

public interface HttpConnection extends Closeable {
    boolean isStale();
    @Override
    void close() throws IOException;
    boolean isOpen();
    void setSocketTimeout(int timeout);
    void shutdown() throws IOException;
}
