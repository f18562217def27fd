package com.yuntongxun.ecdemo.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the IM screens.
 */
public class ECFragmentActivity extends FragmentActivity {
}
