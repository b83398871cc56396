/*
 * Static helper that starts an endless, constant-speed spin animation on a view.
 */
package app.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class ViewRotator {
    // Spins the view around its centre continuously at a constant speed.
    public static void startRotation(View mView) {
        // A null view is ignored, so there is no animation and no exception.
        if (mView == null) return;
        // 3,600,000 degrees over 20,000,000 ms gives 10,000 turns at 2 seconds each. The end angle
        // is a multiple of 360, so restarting does not visibly jump.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 3600000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(20000000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        mView.startAnimation(rotateAnimation);
    }
}
