/*
 * Gives the end, cancel and repeat callbacks of an animator listener empty bodies, so a subclass
 * needs to write only onAnimationStart.
 */
package com.tickaroo.ui.recyclerview.utils.animation;

import android.animation.Animator;

/**
 * Listens to the start of an animation only.
 */
public abstract class TikAnimationStartListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
