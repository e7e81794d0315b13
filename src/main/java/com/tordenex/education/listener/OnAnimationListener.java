/*
 * Empty versions of all three AnimationListener callbacks, so a subclass overrides only the ones
 * it needs, such as onAnimationEnd.
 */
package com.tordenex.education.listener;

import android.view.animation.Animation;

public abstract class OnAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
