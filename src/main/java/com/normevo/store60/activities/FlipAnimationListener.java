/*
 * Animator listener that detaches itself when a run ends or is cancelled, so each run's listener
 * is removed when that run is over.
 */
package com.normevo.store60.activities;

import android.animation.Animator;

/**
 * Listener added to the shared add-to-cart flip animator on every animation. It removes itself
 * when the animation ends or is cancelled, so listeners do not pile up on the animator.
 */
class FlipAnimationListener implements Animator.AnimatorListener {

    final ProductDetailsActivity activity;

    FlipAnimationListener(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animation.removeListener(this);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // On cancel Android also calls onAnimationEnd, so removal runs twice; removing a listener
        // that is no longer attached does nothing.
        animation.removeListener(this);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
