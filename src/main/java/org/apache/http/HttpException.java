/*
 * Checked exception that adds no fields or methods to Exception.
 */
package org.apache.http;

public class HttpException extends Exception {
}
