package com.ixbelor.shanshanpendi.r4.studio.adapter;

import android.content.Context;

/**
 * 量表问卷：the studio activity list, shown as StudioActAdapter shows it.
 */
public class QuestionnaireAdapter extends StudioActAdapter {

	public QuestionnaireAdapter(Context mContext) {
		super(mContext);
	}
}
