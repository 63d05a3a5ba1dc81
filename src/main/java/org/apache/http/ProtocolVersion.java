/*
 * Empty interface type that defines no constants or methods.
 */
package org.apache.http;

public interface ProtocolVersion {
}
