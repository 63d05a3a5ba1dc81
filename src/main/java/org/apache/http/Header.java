/*
 * Empty interface that declares no members.
 */
package org.apache.http;

public interface Header {
}
