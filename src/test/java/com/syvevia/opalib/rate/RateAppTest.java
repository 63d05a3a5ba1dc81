/*
 * Checks that RateApp.rate() launches the review flow once when the review request succeeds. It
 * launches nothing when ReviewManagerFactory is made unreachable and the request fails. Each test
 * clears the launched list first, and the @After restores reachability because that static setting
 * would otherwise reach later tests.
 */
package com.syvevia.opalib.rate;

import static org.junit.Assert.assertEquals;

import com.google.android.play.core.review.ReviewManagerFactory;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateAppTest {
    @Before
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
        ReviewManagerFactory.launched.clear();
    }

    @After
    public void reachPlayAgain() {
        ReviewManagerFactory.setReachable(true);
    }

    @Test
    public void rateLaunchesTheReviewFlowItRequested() {
        RateApp.rate();

        assertEquals(1, ReviewManagerFactory.launched.size());
    }

    @Test
    public void failedRequestLaunchesNothing() {
        ReviewManagerFactory.setReachable(false);

        RateApp.rate();

        assertEquals(0, ReviewManagerFactory.launched.size());
    }
}
