/*
 * Starts the Google Play in-app review in two asynchronous steps. launch asks a ReviewManager for
 * a ReviewInfo, and only when that succeeds does it pass the ReviewInfo to launchReview, which
 * shows the flow over OpalibActivity.mainActivity. Both steps report their outcome only through
 * debug log lines.
 */
package com.syvevia.opalib.rate;

import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.syvevia.opalib.activity.OpalibActivity;

public class RateAppImplementation implements BaseRateAppImplementation {

    /**
     * Runs only after a successful request, reusing the same manager; its listener just logs
     * whether the flow finished or failed.
     */
    private static void launchReview(ReviewManager manager, ReviewInfo reviewInfo) {
        manager.launchReviewFlow(OpalibActivity.mainActivity, reviewInfo).addOnCompleteListener((task) -> {
            if(task.isSuccessful()) {
                Log.d("Opalib", "Finished app review");
            }else {
                Log.d("Opalib", "Failed app review: " + task.getException().getMessage());
            }
        });
    }

    @Override
    public void launch() {
        ReviewManager manager = ReviewManagerFactory.create(OpalibActivity.mainActivity);
        manager.requestReviewFlow().addOnCompleteListener((task) -> {
            if(task.isSuccessful()) {
                ReviewInfo info = task.getResult();
                launchReview(manager, info);
            }else {
                Log.d("Opalib", "Failed to request review flow: " + task.getException().getMessage());
            }
        });
    }
}
