/*
 * Lists the user's messages page by page from NoticesTask, and reloads when the
 * MessageFragment_reLoadData broadcast arrives. Tapping an active apply or joinworkroom message
 * opens VerifyMsgActivity with the message as a serializable extra. Approval runs in two steps. A
 * MessageFragment_do_aggre message whose obj is a Message entity goes to the background handler,
 * which sends the request. On success that handler posts the same id to the UI handler, which
 * reloads the list.
 */
package com.ixbelor.shanshanpendi.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.entity.Message;
import com.ixbelor.shanshanpendi.protocol.NoticesTask;
import com.ixbelor.shanshanpendi.ui.activity.VerifyMsgActivity;
import com.ixbelor.shanshanpendi.ui.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseListFragment<Message> implements View.OnClickListener {
	@Override
	protected int findLayoutId() {
		return R.layout.fragment_message_list;
	}

	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		reLoadData();
	}

	@Override
	protected BaseListAdapter<Message> createAdapter() {
		return new MessageAdapter(getActivity(), this);
	}

	@Override
	public void setupActions(final List<String> actions) {
		super.setupActions(actions);
		// Adds the reload action to those registered by the base class. handleBroadcast below
		// matches the action by this same name.
		actions.add(Actions.ActionEnum.MessageFragment_reLoadData.name());
	}

	@Override
	public void handleBroadcast(final Context context, final Intent intent) {
		super.handleBroadcast(context, intent);
		if (intent.getAction().equals(Actions.ActionEnum.MessageFragment_reLoadData.name())) {
			reLoadData();
		}
	}

	@Override
	protected ArrayList<Message> loadDatas() {
		final NoticesTask protocol = new NoticesTask();
		// Uses the base class's current page index and page size. A null or failed response yields
		// an empty list rather than null.
		final NoticesTask.MyData res = protocol.requestMessageList(getPageIndex(), PAGE_SIZE);
		if (res != null && res.isOk()) {
			return res.getList();
		}
		return new ArrayList<Message>();
	}

	@Override
	public void handleUiMessage(final android.os.Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case R.id.MessageFragment_do_aggre:
			reLoadData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onListItemClick(final Message item) {
		super.onListItemClick(item);
		//聘任审核消息; 入团审核消息;
		if ((item.getMessagetype().equals("apply") || item.getMessagetype().equals("joinworkroom")) && item.getRecordstatus().equals("active")) {
			// Reached only for an apply or joinworkroom message whose record status is active.
			// Taps on any other message do nothing.
			final Intent intent = new Intent(getActivity(), VerifyMsgActivity.class);
			final Bundle bundle = new Bundle();
			bundle.putSerializable("object", item);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Public wrapper around sendBackgroundMessage for callers outside the fragment. The adapter is
	 * built with this fragment as an argument.
	 */
	public void sendBg(final android.os.Message msg) {
		sendBackgroundMessage(msg);
	}

	@Override
	public void handleBackgroundMessage(final android.os.Message message) {
		super.handleBackgroundMessage(message);
		switch (message.what) {
		case R.id.MessageFragment_do_aggre:
			try {
				showProcessDialog();
				final NoticesTask protocol = new NoticesTask();
				// obj must be a Message entity. Its message id and referenced record id identify
				// what is approved.
				final NoticesTask.MyData res = protocol.requestAggre(((Message) message.obj).getMessageid(), ((Message) message.obj).getRefrecordid());
				// A failed answer shows the text returned by getContext as a toast. Any exception
				// skips both the toast and the reload and only closes the progress dialog.
				if (!res.isOk()) {
					showToast(res.getContext());
				} else {
					sendEmptyUiMessage(R.id.MessageFragment_do_aggre);
				}
				dismissProcessDialog();
			} catch (final Exception e) {
				dismissProcessDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(final View v) {

	}

}
