/*
 * Message body contract: it exposes the content as a stream, gives its length, writes it to an
 * output stream, and keeps a deprecated consume method.
 */
package org.apache.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface HttpEntity {
    InputStream getContent() throws IOException, UnsupportedOperationException;
    Header d();
    long getContentLength();
    boolean e();
    boolean k();
    boolean m();

    @Deprecated
    void consumeContent() throws IOException;

    void writeTo(OutputStream outputStream) throws IOException;

    Header j();
}
