package com.ixbelor.shanshanpendi.r4.ecdemo.adapter;

import android.content.Context;

import com.ixbelor.shanshanpendi.r4.studio.adapter.MembersAdapter;

/**
 * @某人: the group's members, shown as the studio member list shows them.
 */
public class AdapterAtSomeOne extends MembersAdapter {

	public AdapterAtSomeOne(Context ctx) {
		super(ctx);
	}
}
