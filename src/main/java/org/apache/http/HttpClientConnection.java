/*
 * Client side of an HTTP connection: it waits for a response within a timeout, flushes output,
 * reads the response header, and reads the entity into a given response.
 */
package org.apache.http;

import java.io.IOException;

public interface HttpClientConnection extends HttpConnection {
    boolean isResponseAvailable(int timeout) throws IOException;

    void flush() throws IOException;

    HttpResponse receiveResponseHeader() throws HttpException, IOException;

    void e(l request) throws HttpException, IOException;

    void D0(q request) throws HttpException, IOException;

    void receiveResponseEntity(HttpResponse response) throws HttpException, IOException;
}
