/*
 * Static helpers that each build an AnimationSet with one alpha, scale or translate animation,
 * apply the given delay and duration, and start it on the view at once. These are view animations,
 * so they change only how the view is drawn, not its layout bounds or touch area.
 */
package com.vallalix.ujk.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationTool {
    /**
     * @param byThis 为0时渐显，其他值时渐隐
     */
    public static void setJianBian(View view, int byThis, Long dration) {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation;
        if (byThis == 0) {
            alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        }
        alphaAnimation.setDuration(dration);
        animationSet.addAnimation(alphaAnimation);
        view.startAnimation(animationSet);
    }

    public static void setScale(View view, Long statOffset, Long dration) {
        AnimationSet animationSet = new AnimationSet(true);
        // Grows from 10% to full size around a pivot at the right edge (x = 1 of its width) and
        // the top (y = 0), so it opens out from the top-right corner.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        scaleAnimation.setStartOffset(statOffset);
        scaleAnimation.setDuration(dration);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);
        view.startAnimation(animationSet);
    }

    public static void setScaleOutsize(View view, Long statOffset, Long dration) {
        AnimationSet animationSet = new AnimationSet(true);
        // The reverse of setScale around the same pivot; fill-after keeps the view drawn at zero
        // size after it ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        scaleAnimation.setStartOffset(statOffset);
        scaleAnimation.setDuration(dration);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);
        view.startAnimation(animationSet);

    }

    public static void setTranslateAnimation(View view, Long statOffset, Long dration, int toY) {
        AnimationSet animationSet = new AnimationSet(true);
        // Slides toY pixels down (up if negative) and, with fill-after, stays drawn there.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, toY);
        translateAnimation.setStartOffset(statOffset);
        translateAnimation.setDuration(dration);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        view.startAnimation(animationSet);
    }

    public static void setTranslateAnimationOutSize(View view, Long statOffset, Long dration, int toY) {
        AnimationSet animationSet = new AnimationSet(true);
        // Starts drawn toY pixels away and slides back to its laid-out place.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, toY, 0);
        translateAnimation.setStartOffset(statOffset);
        translateAnimation.setDuration(dration);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        view.startAnimation(animationSet);
    }

}
