/*
 * Stand-in for Play in-app review (an outside service): the token that one review flow needs.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
