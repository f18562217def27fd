/*
 * Shows one forum board's header (avatar, name, description, popularity) and a follow button that
 * toggles the user's favorite on that board. The board arrives as the serializable intent extra
 * "moduleBorad" and must be present, because onCreate reads its name for the title before initView
 * fills the views. bindFavorite paints the button for one state and installs a listener that sends
 * the opposite request on a background thread. It then rebinds for the new state, so each click
 * flips between follow and unfollow.
 */
package com.ixbelor.shanshanpendi.bbs.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.bbs.module.ModuleBorad;
import com.ixbelor.shanshanpendi.bbs.protocol.TaskFrvoriteInsert;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.ui.widgets.CircleImageView;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

/** 关注 */
public class ActivityFavoriteMain extends BaseTitleFragmentActivity implements View.OnClickListener {

	CircleImageView civ_head;//头像
	TextView txt_socialname,txt_datebase,txt_goods;//社区名，描述，人气
	TextView btn_favorite;//关注
	ModuleBorad moduleBorad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setContentView so the title and header can use it; initView and both click
		// handlers dereference moduleBorad.
		moduleBorad = (ModuleBorad) getIntent().getSerializableExtra("moduleBorad");
		setContentView(R.layout.activity_favoaite_main);
		setCommonTitle(moduleBorad.getBoardname());
		initView();
		initEvent();
	}
	
	ImageView img_add,img_search;
	private void initView() {
		// The add and search icons live in the title bar's right layout, so they are looked up in
		// that inflated view rather than the content view.
		View view = setRightLayout(R.layout.fragment_social_right);
		img_add = (ImageView) view.findViewById(R.id.img_social_add);
		img_search = (ImageView) view.findViewById(R.id.img_social_search);
		txt_socialname = (TextView) findViewById(R.id.txt_socialname);
		txt_datebase = (TextView) findViewById(R.id.txt_datebase);
		txt_goods = (TextView) findViewById(R.id.txt_goods);
		btn_favorite = (TextView) findViewById(R.id.btn_favorite);
		civ_head = (CircleImageView) findViewById(R.id.civ_head);
		// An empty or null avatar URL skips loading, leaving civ_head as inflated.
		if(!TextUtils.isEmpty(moduleBorad.getBoardheadportrait())){
			BaseGlide.image(this, civ_head, moduleBorad.getBoardheadportrait());
		}
		txt_socialname.setText(moduleBorad.getBoardname());
		txt_datebase.setText(moduleBorad.getBoarddesc());
		txt_goods.setText("人气："+moduleBorad.getPopularity());
		// Only the exact string "true" counts as followed; "1" or "TRUE" shows the add-follow
		// state.
		bindFavorite(moduleBorad.getIsfavorite().equals("true"));
	}

	private void bindFavorite(boolean favorited) {
		//判断是否已经关注
		if(favorited){
			btn_favorite.setText("已关注");
			btn_favorite.setTextColor(getResources().getColor(R.color.common_gray_more_lighter));
			btn_favorite.setBackgroundResource(R.drawable.ss_ui_button_gray);
			btn_favorite.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The request runs off the main thread while the button flips at once; only
					// the toast depends on the reply.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// A fresh task per click gives each request its own type field, apart
							// from other clicks.
							BaseHttpResponse response = new TaskFrvoriteInsert().getFavoriteDelete(moduleBorad.getBoardid(), "board");
							if(response!=null&&response.isOk()){
								ToastUtil.showMessage("取消成功");
							}
						}
					}).start();
					btn_favorite.setText("加关注");
					btn_favorite.setTextColor(getResources().getColor(R.color.system_bg));
					btn_favorite.setBackgroundResource(R.drawable.ss_ui_button);
					// Rebinding swaps in the insert listener, so the next click follows the board
					// again.
					bindFavorite(false);
				}
			});
		}else{
			btn_favorite.setText("加关注");
			btn_favorite.setTextColor(getResources().getColor(R.color.system_bg));
			btn_favorite.setBackgroundResource(R.drawable.ss_ui_button);
			btn_favorite.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							BaseHttpResponse response = new TaskFrvoriteInsert().getFavoriteInsert(moduleBorad.getBoardid(), "board");
							if(response!=null&&response.isOk()){
								ToastUtil.showMessage("收藏成功");
							}
						}
					}).start();
					btn_favorite.setText("已关注");
					btn_favorite.setTextColor(getResources().getColor(R.color.common_gray_more_lighter));
					btn_favorite.setBackgroundResource(R.drawable.ss_ui_button_gray);
					// Rebinding swaps in the delete listener, so the next click unfollows.
					bindFavorite(true);
				}
			});
		}
	}

	private void initEvent() {
		img_add.setOnClickListener(this);
		img_search.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Only the add icon has a case; clicks on the search icon also reach here but match
		// nothing.
		switch (v.getId()) {
		case R.id.img_social_add:
			startActivity(new Intent(this, ActivitySocialCreate.class));
			break;
		}
	}

}
