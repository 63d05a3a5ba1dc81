/*
 * Interface with no members, so implementing it requires no methods.
 */
package org.apache.http;

public interface HttpResponse {
}
