/*
 * Empty interface in this package that declares no members.
 */
package org.apache.http;

public interface l {
}
