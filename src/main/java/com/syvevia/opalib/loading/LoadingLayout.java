/*
 * Full-screen loading overlay with a message, inflated from a layout resource that is looked up by
 * name at runtime. show attaches it above the activity content with a 300 ms fade-in, or only
 * updates the text when it is already attached. hide fades it out and detaches it when the fade
 * ends.
 */
package com.syvevia.opalib.loading;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoadingLayout extends RelativeLayout {

    public LoadingLayout(Context context) {
        super(context);
        setup();
    }

    private void setup() {
        int layoutId = getContext().getResources().getIdentifier("loading_layout", "layout", getContext().getPackageName());
        inflate(getContext(), layoutId, this);
    }

    public void show(String message) {
        this.clearAnimation();
        if (this.getParent() == null) {
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // The context must be an Activity. The overlay is added two levels above the content
            // view, so it sits over the content frame instead of inside it.
            ViewGroup decorParent =
                    (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content).
                            getParent().
                            getParent();
            decorParent.addView(this, layoutParams);
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(300);
            this.startAnimation(animation);
        }
        // Looks up the id by the name messageView, so the inflated layout must contain a TextView
        // with that id.
        TextView messageView = this.findViewById(this.getResources().getIdentifier("messageView", "id", this.getContext().getPackageName()));
        messageView.setText(message);
    }

    public void hide() {
        if (this.getParent() == null) return;
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        final LoadingLayout layout = this;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // getParent here is the overlay's own parent, read when the fade ends rather than
                // when hide was called.
                ViewGroup parent = (ViewGroup)getParent();
                parent.removeView(layout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.clearAnimation();
        this.startAnimation(animation);
    }
}
