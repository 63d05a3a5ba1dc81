/*
 * Declares no methods, so implementers take on no obligations.
 */
package org.apache.http;

public interface NameValuePair {
}
