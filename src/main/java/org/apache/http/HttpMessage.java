/*
 * HTTP message contract: header checks and lookups by name, all headers or an iterator over them,
 * removal and bulk replacement of headers, the protocol version, and deprecated parameter access
 * through getParams and setParams.
 */
package org.apache.http;

import org.apache.http.params.HttpParams;

public interface HttpMessage {
    void B(Header header);

    void A(String name, String value);

    boolean containsHeader(String name);

    ProtocolVersion getProtocolVersion();

    Header[] getAllHeaders();

    HeaderIterator headerIterator();

    Header y(String name);

    HeaderIterator headerIterator(String name);

    Header[] getHeaders(String name);

    @Deprecated
    HttpParams getParams();

    void v(Header header);

    void removeHeaders(String name);

    void r(String name, String value);

    void setHeaders(Header[] headers);

    @Deprecated
    void setParams(HttpParams params);
}
