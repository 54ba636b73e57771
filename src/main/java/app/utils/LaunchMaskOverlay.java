/*
 * Shows a full-size view with the launcher_mask drawable over an activity's content and fades it
 * out later. attachTo must run before hide: it builds a new overlay, stores it in the shared
 * instance's overlayView and adds it to the given parent. hide animates alpha to zero over 500 ms;
 * when the animation ends it removes the view from its parent and clears the field, so later hide
 * calls do nothing until attachTo runs again.
 */
package app.utils;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.game.R;

public class LaunchMaskOverlay {

    private View overlayView;

    /**
     * One shared instance for the process; because it holds a View, that view and its Activity
     * stay reachable until the fade finishes.
     */
    @SuppressLint("StaticFieldLeak")
    private static LaunchMaskOverlay instance = new LaunchMaskOverlay();

    public static LaunchMaskOverlay getInstance() {
        return instance;
    }

    /**
     * Picks layout params by parent type: match-parent and centered in a FrameLayout, match-parent
     * and aligned to the bottom in a RelativeLayout, and the parent's default params for any other
     * ViewGroup.
     */
    public void attachTo(Activity activity, ViewGroup parent) {
        overlayView = createOverlayLayout(activity);

        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            parent.addView(overlayView, params);
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parent.addView(overlayView, params);
        } else {
            parent.addView(overlayView);
        }
    }

    private View createOverlayLayout(Activity activity) {
        RelativeLayout overlay = new RelativeLayout(activity);
        overlay.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        overlay.setBackgroundResource(R.drawable.launcher_mask);
        return overlay;
    }

    /**
     * Does nothing when no overlay is attached or it has already been detached.
     */
    public void hide() {
        if (overlayView != null && overlayView.getParent() != null) {
            // Fade out, then detach the overlay from its parent
            overlayView.animate()
                    .alpha(0f)
                    .setDuration(500)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {}
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Checks the parent again because the view may have been removed
                            // elsewhere during the 500 ms fade.
                            if (overlayView != null && overlayView.getParent() != null) {
                                ((ViewGroup) overlayView.getParent()).removeView(overlayView);
                            }
                            overlayView = null;
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {}
                        @Override
                        public void onAnimationRepeat(Animator animation) {}
                    })
                    .start();
        }
    }
}
