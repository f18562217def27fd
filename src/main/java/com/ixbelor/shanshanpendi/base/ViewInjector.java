package com.ixbelor.shanshanpendi.base;

import android.view.View;

import java.lang.reflect.Field;

import roboguice.inject.InjectView;

/**
 * Fills the fields marked with RoboGuice's @InjectView from a view tree, as RoboGuice's own
 * activities and fragments do once their content exists.
 */
final class ViewInjector {

	private ViewInjector() {
	}

	interface Finder {
		View findViewById(int id);

		View findViewWithTag(Object tag);
	}

	static void inject(Object target, Class<?> stopAt, Finder finder) {
		for (Class<?> c = target.getClass(); c != null && c != stopAt; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				InjectView annotation = field.getAnnotation(InjectView.class);
				if (annotation == null) {
					continue;
				}
				View view = annotation.value() >= 0 ? finder.findViewById(annotation.value())
						: finder.findViewWithTag(annotation.tag());
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
