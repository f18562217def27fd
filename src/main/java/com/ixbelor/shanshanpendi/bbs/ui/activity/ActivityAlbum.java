/*
 * Lets the user pick images from the device, up to a limit shared with images already chosen.
 * loadImages fills paths once, newest first. A tap on a grid cell toggles that path in selected,
 * and the adapter redraws its check boxes from that list. Only the OK button appends the picks to
 * Bimp.tempSelectBitmap, so leaving any other way discards them.
 */
package com.ixbelor.shanshanpendi.bbs.ui.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.utils.Bimp;
import com.ixbelor.shanshanpendi.utils.ImageItem;
import com.ixbelor.shanshanpendi.utils.PublicWay;

import java.util.ArrayList;
import java.util.List;

/** 相册：选中的图片在“完成”时加入 Bimp.tempSelectBitmap，由打开相册的页面在 onResume 中取用 */
public class ActivityAlbum extends BaseTitleFragmentActivity {

	/**
	 * Fixed once loadImages runs in onCreate; grid positions index straight into this list.
	 */
	private final List<String> paths = new ArrayList<String>();
	/**
	 * Paths picked on this screen only; a path is added only when it is absent, so no path appears
	 * twice.
	 */
	private final List<String> selected = new ArrayList<String>();
	private AlbumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		setCommonTitle("相册");
		loadImages();
		GridView gridView = (GridView) findViewById(R.id.gv_album);
		adapter = new AlbumAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// Unchecking is always allowed, even when the limit has been reached.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (Bimp.tempSelectBitmap.size() + selected.size() < PublicWay.num) {
					selected.add(path);
				} else {
					showToast("最多选择" + PublicWay.num + "张图片");
				}
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.btn_album_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picks are appended in the order they were tapped, after any images Bimp already
				// holds.
				for (String path : selected) {
					ImageItem item = new ImageItem();
					item.setImagePath(path);
					Bimp.tempSelectBitmap.add(item);
				}
				finish();
			}
		});
	}

	/** 设备上的图片，最新的在前 */
	private void loadImages() {
		// Only the file path column is read, sorted by DATE_ADDED descending so the newest image
		// comes first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves paths empty, and the grid shows nothing.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
		} finally {
			// Closing in finally releases the cursor even if reading a row throws.
			cursor.close();
		}
	}

	class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Rows are reused, so the check state is set on every call, not only when the row is
			// inflated.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_album, parent, false);
			}
			String path = paths.get(position);
			BaseGlide.image(ActivityAlbum.this, (ImageView) view.findViewById(R.id.img_album), path);
			((CheckBox) view.findViewById(R.id.cb_album)).setChecked(selected.contains(path));
			return view;
		}
	}
}
