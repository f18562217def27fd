/*
 * Abstract base activity with two overridable hooks: onActivityCreate does nothing, and
 * isEnableSwipe returns true unless a subclass overrides it.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

/**
 * 课堂等即时通讯界面的基类
 */
public abstract class ECCFragmentActivity extends BaseTitleFragmentActivity {

	/**
	 * 子类在 onCreate 中完成界面初始化后调用
	 */
	protected void onActivityCreate() {
	}

	/**
	 * 是否允许滑动返回
	 */
	protected boolean isEnableSwipe() {
		return true;
	}
}
