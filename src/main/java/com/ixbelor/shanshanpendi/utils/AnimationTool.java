/*
 * Static helpers that each wrap a single animation in an AnimationSet and start it on the given
 * view at once: a fade, a grow or shrink anchored at the view's top-right corner, and vertical
 * slides. The sets are built with a shared interpolator. All helpers except the fade set
 * fillAfter, so the view keeps its final animated state afterwards. The Long arguments are unboxed
 * when passed to the animation, so a null value throws NullPointerException.
 */
package com.ixbelor.shanshanpendi.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationTool {
	/**渐变动画**/
	public static void setJianBian(final View view,int direction,Long during){
		AnimationSet  animationSet = new AnimationSet(true);
        Animation animation = null;
        // Direction 0 fades from transparent to opaque, and any other value fades out. Without
        // fillAfter the view returns to its normal look when the fade ends.
        if(direction == 0)
        animation = new AlphaAnimation(0, 1);
        else
        animation = new AlphaAnimation(1, 0);
        animation.setDuration(during);
        animationSet.addAnimation(animation);
        view.startAnimation(animationSet);
	}
	
	/**缩放动画**/
	public static void setScale(final View view,Long startOffset ,Long during){
		AnimationSet  animationSet = new AnimationSet(true);
        Animation animation = null;
        // Grows from 10% to full size in both axes. The pivot is 1.0 of the view's own width and 0
        // of its height, which is the top-right corner.
        animation = new ScaleAnimation(0.1f,1,0.1f,1,Animation.RELATIVE_TO_SELF,1, Animation.RELATIVE_TO_SELF,0);

        animation.setStartOffset(startOffset);
        animation.setDuration(during);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(animation);
        view.startAnimation(animationSet);
	}
	public static void setScaleOutsize(final View view,Long startOffset ,Long during){
		AnimationSet  animationSet = new AnimationSet(true);
        Animation animation = null;
        // Shrinks from full size to zero toward the same top-right corner, and fillAfter keeps it
        // collapsed.
        animation = new ScaleAnimation(1, 0, 1, 0,Animation.RELATIVE_TO_SELF,1, Animation.RELATIVE_TO_SELF,0);
        animation.setStartOffset(startOffset);
        animation.setDuration(during);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(animation);
        view.startAnimation(animationSet);
	}
	
	/**位移动画**/
	public static void setTranslateAnimation(final View view,Long startOffset ,Long during,int y){
		AnimationSet  animationSet = new AnimationSet(true);
		Animation mAnimation = null;
		// Slides from the laid-out position to y pixels below it; a negative y moves it up.
		mAnimation = new TranslateAnimation(0, 0, 0,y);
		mAnimation.setStartOffset(startOffset);
        mAnimation.setDuration(during);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(mAnimation);
        view.startAnimation(animationSet);
}
	public static void setTranslateAnimationOutSize(final View view,Long startOffset ,Long during,int y){
		AnimationSet  animationSet = new AnimationSet(true);
		Animation mAnimation = null;
		// Starts offset by y pixels and returns to the laid-out position, which is the reverse of
		// setTranslateAnimation.
		mAnimation = new TranslateAnimation(0, 0,y,0);
		mAnimation.setStartOffset(startOffset);
        mAnimation.setDuration(during);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(mAnimation);
        view.startAnimation(animationSet);
}

}
