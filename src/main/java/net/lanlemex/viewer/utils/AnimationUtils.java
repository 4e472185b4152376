package net.lanlemex.viewer.utils;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class AnimationUtils {

    /**
     * Moves the view's translation to the given x and y together over the duration in ms.
     */
    public static AnimatorSet getObjectsAnimatorSet(View view, float translationX, float translationY, int duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationX", translationX), ObjectAnimator.ofFloat(view, "translationY", translationY));
        animatorSet.setDuration(duration);
        return animatorSet;
    }
}
