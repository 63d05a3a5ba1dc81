/*
 * Request line contract that carries the protocol version among its parts.
 */
package org.apache.http;

public interface RequestLine {
    String e();
    String f();
    ProtocolVersion getProtocolVersion();
}
