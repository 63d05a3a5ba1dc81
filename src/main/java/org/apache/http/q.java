package org.apache.http;

/**
 * Another member-less interface in this package, with no methods.
 */
public interface q {
}
