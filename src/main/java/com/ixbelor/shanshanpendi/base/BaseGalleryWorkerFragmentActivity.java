package com.ixbelor.shanshanpendi.base;

/**
 * The worker activity under the gallery screens' title bar (BaseGalleryTitleFragmentActivity).
 */
public abstract class BaseGalleryWorkerFragmentActivity extends BaseWorkerFragmentActivity {
}
