/*
 * Static helpers that load a URL into an ImageView through Glide, center-cropped and with rounded
 * corners from GlideRoundTransform. Overloads exist for each host type (Context, support Fragment,
 * platform Fragment, Activity and FragmentActivity), because Glide.with binds the request to that
 * host's lifecycle. The groups add control in steps. The plain form shows ic_logo3 on failure, the
 * next takes the failure drawable, a third adds a target size and a cache switch, and the last
 * also takes the corner radius. noRoundimage is the sized, cache-switched FragmentActivity form
 * without the rounding transform.
 */
package com.ixbelor.shanshanpendi.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.core.GlideRoundTransform;

public class BaseGlide {
    /**
     * Default corner radius handed to GlideRoundTransform by every overload that has no radius
     * parameter.
     */
    final static int round = 4;

    /**
     * Simplest form: default radius, ic_logo3 when the load fails, and disk caching left to
     * Glide's default.
     */
    public static void image(Context context, ImageView imageView, String imageUrl) {
        Glide.with(context)
                .load(imageUrl)
                .centerCrop()
                .transform(new GlideRoundTransform(context, round))
                .error(R.mipmap.ic_logo3)
                .into(imageView);
    }

    /**
     * The fragment forms build the transform from fragment.getActivity(), so the fragment should
     * be attached when called, while the request itself follows the fragment's lifecycle.
     */
    public static void image(Fragment fragment, ImageView imageView, String imageUrl) {
        Glide.with(fragment)
                .load(imageUrl)
                .centerCrop()
                .transform(new GlideRoundTransform(fragment.getActivity(), round))
                .error(R.mipmap.ic_logo3)
                .into(imageView);
    }

    /**
     * Same as the support-fragment form, for a platform fragment host.
     */
    public static void image(android.app.Fragment fragment, ImageView imageView, String imageUrl) {
        Glide.with(fragment)
                .load(imageUrl)
                .centerCrop()
                .transform(new GlideRoundTransform(fragment.getActivity(), round))
                .error(R.mipmap.ic_logo3)
                .into(imageView);
    }

    /**
     * For a plain Activity, the activity serves as both the Glide host and the transform's
     * context.
     */
    public static void image(Activity activity, ImageView imageView, String imageUrl) {
        Glide.with(activity)
                .load(imageUrl)
                .centerCrop()
                .transform(new GlideRoundTransform(activity, round))
                .error(R.mipmap.ic_logo3)
                .into(imageView);
    }

    /**
     * The only three-argument form that sets a disk strategy; ALL keeps both the fetched source
     * and the transformed result on disk.
     */
    public static void image(FragmentActivity activity, ImageView imageView, String imageUrl) {
        Glide.with(activity)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .transform(new GlideRoundTransform(activity, round))
                .error(R.mipmap.ic_logo3)
                .into(imageView);
    }

    /**
     * The placeholder argument is passed to error(), so it appears when the load fails; nothing is
     * set to show while the image is loading.
     */
    public static void image(Context context, ImageView imageView, String imageUrl, int placeholder) {
        Glide.with(context)
                .load(imageUrl)
                .centerCrop()
                .transform(new GlideRoundTransform(context, round))
                .error(placeholder)
                .into(imageView);
    }

    public static void image(Fragment fragment, ImageView imageView, String imageUrl, int placeholder) {
        Glide.with(fragment)
                .load(imageUrl)
                .centerCrop()
                .transform(new GlideRoundTransform(fragment.getActivity(), round))
                .error(placeholder)
                .into(imageView);
    }

    public static void image(android.app.Fragment fragment, ImageView imageView, String imageUrl, int placeholder) {
        Glide.with(fragment)
                .load(imageUrl)
                .centerCrop()
                .transform(new GlideRoundTransform(fragment.getActivity(), round))
                .error(placeholder)
                .into(imageView);
    }

    public static void image(Activity activity, ImageView imageView, String imageUrl, int placeholder) {
        Glide.with(activity)
                .load(imageUrl)
                .centerCrop()
                .transform(new GlideRoundTransform(activity, round))
                .error(placeholder)
                .into(imageView);
    }

    /**
     * Unlike the three-argument FragmentActivity overload, this one leaves disk caching at Glide's
     * default.
     */
    public static void image(FragmentActivity activity, ImageView imageView, String imageUrl, int placeholder) {
        Glide.with(activity)
                .load(imageUrl)
                .centerCrop()
                .transform(new GlideRoundTransform(activity, round))
                .error(placeholder)
                .into(imageView);
    }

    /**
     * override asks Glide to decode at width by height before cropping. cache true picks
     * DiskCacheStrategy.ALL and false picks NONE, so with false nothing of this image is read from
     * or written to the disk cache.
     */
    public static void image(Context context, ImageView imageView, String imageUrl, boolean cache, int width, int height, int placeholder) {
        Glide.with(context)
                .load(imageUrl)
                .override(width, height)
                .diskCacheStrategy(cache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .centerCrop()
                .transform(new GlideRoundTransform(context, round))
                .error(placeholder)
                .into(imageView);
    }

    /**
     * Same as the sized Context form, with the host and the transform context both taken from the
     * support fragment.
     */
    public static void image(Fragment fragment, ImageView imageView, String imageUrl, boolean cache, int width, int height, int placeholder) {
        Glide.with(fragment)
                .load(imageUrl)
                .override(width, height)
                .diskCacheStrategy(cache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .centerCrop()
                .transform(new GlideRoundTransform(fragment.getActivity(), round))
                .error(placeholder)
                .into(imageView);
    }

    /**
     * Same sized, cache-switched load for a platform fragment; getActivity() supplies the
     * transform context here too.
     */
    public static void image(android.app.Fragment fragment, ImageView imageView, String imageUrl, boolean cache, int width, int height, int placeholder) {
        Glide.with(fragment)
                .load(imageUrl)
                .override(width, height)
                .diskCacheStrategy(cache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .centerCrop()
                .transform(new GlideRoundTransform(fragment.getActivity(), round))
                .error(placeholder)
                .into(imageView);
    }

    /**
     * Sized, cache-switched load with an Activity as host and transform context.
     */
    public static void image(Activity activity, ImageView imageView, String imageUrl, boolean cache, int width, int height, int placeholder) {
        Glide.with(activity)
                .load(imageUrl)
                .override(width, height)
                .diskCacheStrategy(cache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .centerCrop()
                .transform(new GlideRoundTransform(activity, round))
                .error(placeholder)
                .into(imageView);
    }

    public static void image(FragmentActivity activity, ImageView imageView, String imageUrl, boolean cache, int width, int height, int placeholder) {
        Glide.with(activity)
                .load(imageUrl)
                .override(width, height)
                .diskCacheStrategy(cache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .centerCrop()
                .transform(new GlideRoundTransform(activity, round))
                .error(placeholder)
                .into(imageView);
    }

    /**
     * radius goes to GlideRoundTransform in place of round, so the same sized, cache-switched load
     * can use other corners.
     */
    public static void image(Context context, ImageView imageView, String imageUrl, boolean cache, int width, int height, int placeholder, int radius) {
        Glide.with(context)
                .load(imageUrl)
                .override(width, height)
                .diskCacheStrategy(cache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .centerCrop()
                .transform(new GlideRoundTransform(context, radius))
                .error(placeholder)
                .into(imageView);
    }

    public static void image(Fragment fragment, ImageView imageView, String imageUrl, boolean cache, int width, int height, int placeholder, int radius) {
        Glide.with(fragment)
                .load(imageUrl)
                .override(width, height)
                .diskCacheStrategy(cache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .centerCrop()
                .transform(new GlideRoundTransform(fragment.getActivity(), radius))
                .error(placeholder)
                .into(imageView);
    }

    public static void image(android.app.Fragment fragment, ImageView imageView, String imageUrl, boolean cache, int width, int height, int placeholder, int radius) {
        Glide.with(fragment)
                .load(imageUrl)
                .override(width, height)
                .diskCacheStrategy(cache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .centerCrop()
                .transform(new GlideRoundTransform(fragment.getActivity(), radius))
                .error(placeholder)
                .into(imageView);
    }

    /**
     * Activity variant of the radius form; all other settings match the sized overloads.
     */
    public static void image(Activity activity, ImageView imageView, String imageUrl, boolean cache, int width, int height, int placeholder, int radius) {
        Glide.with(activity)
                .load(imageUrl)
                .override(width, height)
                .diskCacheStrategy(cache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .centerCrop()
                .transform(new GlideRoundTransform(activity, radius))
                .error(placeholder)
                .into(imageView);
    }

    /**
     * FragmentActivity variant of the radius form; noRoundimage below is this load minus the
     * transform.
     */
    public static void image(FragmentActivity activity, ImageView imageView, String imageUrl, boolean cache, int width, int height, int placeholder, int radius) {
        Glide.with(activity)
                .load(imageUrl)
                .override(width, height)
                .diskCacheStrategy(cache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .centerCrop()
                .transform(new GlideRoundTransform(activity, radius))
                .error(placeholder)
                .into(imageView);
    }

    /**
     * Same as the sized FragmentActivity form but without GlideRoundTransform, so only centerCrop
     * shapes the result and the corners stay square.
     */
    public static void noRoundimage(FragmentActivity activity, ImageView imageView, String imageUrl, boolean cache, int width, int height, int placeholder) {
        Glide.with(activity)
                .load(imageUrl)
                .override(width, height)
                .diskCacheStrategy(cache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .centerCrop()
                .error(placeholder)
                .into(imageView);
    }

}
