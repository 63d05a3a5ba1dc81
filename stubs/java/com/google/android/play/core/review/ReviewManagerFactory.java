/*
 * Stand-in for Play in-app review (an outside service, not rebuilt here). A request succeeds with
 * a new ReviewInfo while the Play service is reachable (a test's own call may make it not); a
 * launch succeeds for a ReviewInfo this manager handed out and keeps the flows launched, for tests
 * to read.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class ReviewManagerFactory {
    public static final List<ReviewInfo> launched = new ArrayList<>();
    private static boolean reachable = true;

    public static void setReachable(boolean value) {
        reachable = value;
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            private final List<ReviewInfo> issued = new ArrayList<>();

            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                if (!reachable) {
                    return Tasks.forException(new IllegalStateException("Play Store not reachable"));
                }
                ReviewInfo info = new ReviewInfo();
                issued.add(info);
                return Tasks.forResult(info);
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                if (!issued.remove(reviewInfo)) {
                    return Tasks.forException(new IllegalArgumentException("Unknown ReviewInfo"));
                }
                launched.add(reviewInfo);
                return Tasks.forResult(null);
            }
        };
    }
}
