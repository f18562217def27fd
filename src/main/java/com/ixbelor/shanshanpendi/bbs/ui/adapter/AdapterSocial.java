/*
 * Binds topic records (ModuleTopic) into item_bbs_social rows, reusing inflated views through a
 * Holder kept in the view tag. Each row shows the author name, an optional signature, the creation
 * day, the content, the relative time, the board name, the upvote and reply counts, the first
 * topic figure and the creator's avatar. Tapping the avatar opens ActivityDoctorInfo for the
 * creator. Tapping the thumb posts an upvote on a background thread; on success it increments the
 * count kept in the Holder and redraws it on the UI thread, without reloading the list.
 */
package com.ixbelor.shanshanpendi.bbs.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.bbs.module.ModuleTopic;
import com.ixbelor.shanshanpendi.bbs.protocol.TaskFrvoriteInsert;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityDoctorInfo;
import com.ixbelor.shanshanpendi.ui.widgets.CircleImageView;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class AdapterSocial extends BaseListAdapter<ModuleTopic> {

	public AdapterSocial(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		Holder holder = null;
		if (contentView == null) {
			holder = new Holder();
			contentView = mInflater.inflate(
					R.layout.item_bbs_social, null);
			holder.civ_head = (CircleImageView) contentView
					.findViewById(R.id.civ_head);
			holder.txt_name = (TextView) contentView.findViewById(R.id.txt_name);

			holder.txt_title = (TextView) contentView.findViewById(R.id.txt_title);

			holder.txt_date = (TextView) contentView.findViewById(R.id.txt_date);

			holder.txt_base = (TextView) contentView
					.findViewById(R.id.txt_base);

			holder.topicfigure = (ImageView) contentView.findViewById(R.id.topicfigure);

			holder.txt_time = (TextView) contentView
					.findViewById(R.id.txt_time);

			holder.txt_good = (TextView) contentView
					.findViewById(R.id.txt_good);

			holder.txt_broadname = (TextView) contentView
					.findViewById(R.id.txt_broadname);

			holder.txt_replay = (TextView) contentView.findViewById(R.id.txt_replaycontent);

			holder.image_social_good = (ImageView) contentView.findViewById(R.id.image_social_good);
			holder.image_social_reply = (ImageView) contentView.findViewById(R.id.image_social_reply);
			contentView.setTag(holder);
		} else {
			holder = (Holder) contentView.getTag();
		}
		final ModuleTopic moduleTopicFavorite = getItem(position);

		// The nickname is preferred; createbyname is shown when checkEmpty flags the nickname.
		holder.txt_name.setText(checkEmpty(moduleTopicFavorite.getNickname()) ? moduleTopicFavorite.getCreatebyname() : moduleTopicFavorite.getNickname());

		holder.txt_title.setText(checkEmpty(moduleTopicFavorite.getPersign()) ? "" : moduleTopicFavorite.getPersign());

		// The signature view is hidden when empty, so it takes no space. Its text is cleared just
		// before, so a recycled row shows no old signature if it becomes visible again.
		holder.txt_title.setVisibility(checkEmpty(moduleTopicFavorite.getPersign()) ? View.GONE : View.VISIBLE);

		// createdate is parsed with the full timestamp pattern and reformatted with the day-only
		// pattern, so the hours, minutes and seconds are dropped from the display.
		Date date = DateUtil.parseStringToDate(moduleTopicFavorite.getCreatedate(), "yyyy-MM-dd HH:mm:ss");

		holder.txt_date.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));

		if (checkEmpty(moduleTopicFavorite.getContent())){
			holder.txt_base.setVisibility(View.GONE);
		}else{
			holder.txt_base.setVisibility(View.VISIBLE);
			holder.txt_base.setText(moduleTopicFavorite.getContent());
		}
		holder.txt_time.setText(checkEmpty(moduleTopicFavorite.getTimeago()) ? "" : moduleTopicFavorite.getTimeago());

		holder.txt_broadname.setText(checkEmpty(moduleTopicFavorite.getBoardname()) ? "" : moduleTopicFavorite.getBoardname());

		// A missing upvote or reply count displays "0" rather than an empty label.
		holder.txt_good.setText(checkEmpty(moduleTopicFavorite.getUpvotecount()) ? "0" : moduleTopicFavorite.getUpvotecount());

		holder.txt_replay.setText(checkEmpty(moduleTopicFavorite.getReplycount()) ? "0" : moduleTopicFavorite.getReplycount());

		// goodnum mirrors the displayed upvote count as an int, so the upvote handler can add to
		// it locally. For example "7" becomes 7 here and 8 after one successful upvote. It is
		// reset from the item on every bind.
		holder.goodnum = checkEmpty(moduleTopicFavorite.getUpvotecount()) ? 0 : Integer.parseInt(moduleTopicFavorite.getUpvotecount());

		if (!TextUtils.isEmpty(moduleTopicFavorite.getTopicfigures())){
			// a JSON array of objects: the first one's url is shown (an empty list or no url: no picture)
			try {
				String final_url = new JSONArray(moduleTopicFavorite.getTopicfigures()).getJSONObject(0).optString("url");
				holder.topicfigure.setVisibility(TextUtils.isEmpty(final_url) ? View.GONE : View.VISIBLE);
				BaseGlide.image(mContext, holder.topicfigure, final_url, R.mipmap.ic_no_pic);
			} catch (JSONException e) {
				holder.topicfigure.setVisibility(View.GONE);
			}
		}else {
			holder.topicfigure.setVisibility(View.GONE);
		}

		// With a portrait the avatar becomes clickable and sends getCreateby as the "id" extra.
		// Without one the placeholder is shown and the listener is cleared, so a recycled row does
		// not keep the previous item's click target.
		if (!TextUtils.isEmpty(moduleTopicFavorite.getCreatorheadportrait())) {
			BaseGlide.image(mContext, holder.civ_head, moduleTopicFavorite.getCreatorheadportrait(), R.mipmap.ic_no_pic);
			holder.civ_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(VallaLixApplication.getContext(), ActivityDoctorInfo.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("id", moduleTopicFavorite.getCreateby());
					VallaLixApplication.getContext().startActivity(intent);
				}
			});
		} else {
			holder.civ_head.setImageResource(R.mipmap.ic_no_pic);
			holder.civ_head.setOnClickListener(null);
		}

		// holder is not final, so a final copy is taken for the anonymous classes. It refers to
		// the Holder of this row view, which may be showing another item by the time the response
		// arrives.
		final Holder finalHolder = holder;
		holder.image_social_good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						BaseHttpResponse rsp = new TaskFrvoriteInsert().getGoodInsert(moduleTopicFavorite.getTopicid(), "topic");
						if (rsp != null && rsp.isOk()) {
							// post runs the toast and the counter update on the UI thread, because
							// the request ran on a worker thread and views may only be changed
							// from the UI thread.
							finalHolder.txt_good.post(new Runnable() {
								@Override
								public void run() {
									ToastUtil.showMessage("点赞成功");
									finalHolder.goodnum = finalHolder.goodnum + 1;
									finalHolder.txt_good.setText(""+finalHolder.goodnum);
								}
							});
						}
					}
				}).start();
			}
		});


		return contentView;
	}

	private class Holder {

		private CircleImageView civ_head;

		private TextView txt_name;

		private TextView txt_title;

		private TextView txt_date;

		private TextView txt_base;

		private ImageView topicfigure;

		private TextView txt_time;

		private TextView txt_good;

		private TextView txt_broadname;

		private TextView txt_replay;

		private ImageView image_social_good;

		private ImageView image_social_reply;

		/**
		 * Local upvote count for the row, set on each bind and raised by one after each successful
		 * upvote from this row.
		 */
		private int goodnum;

	}

}
