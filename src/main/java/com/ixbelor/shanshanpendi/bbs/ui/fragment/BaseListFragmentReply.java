/*
 * Shows a paged list whose pages are fetched on the worker thread and rendered on the UI thread. A
 * MSG_BACK_LOAD_DATA message raises the page counter, calls the subclass's loadDatas, and posts
 * one or two UI messages. Those messages update the adapter, the footer view and the TipsLayout.
 * reLoadData, scrolling to the end, tapping the footer text and the tips refresh button each queue
 * that background message. The page counter is shared by both threads and guarded by
 * synchronized(this). Subclasses provide the layout, adapter, footer and data, and must call
 * nothing before onCreateView has built the views.
 */
package com.ixbelor.shanshanpendi.bbs.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.ui.widgets.LoadingView;
import com.ixbelor.shanshanpendi.ui.widgets.TipsLayout;
import com.ixbelor.shanshanpendi.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragmentReply<T> extends BaseWorkerFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * UI message codes travel through the base class's handlers alongside any subclass codes, so a
	 * subclass adding its own messages must avoid 4096 to 4100 and 8192.
	 */
	public static final int MSG_UI_START_LOADING = 4096;
	public static final int MSG_UI_LOAD_SUCCESS = 4097;
	public static final int MSG_UI_LOAD_FAILE = 4098;
	public static final int MSG_UI_ALL_DATA_HAVE_LOADED = 4099;
	public static final int MSG_UI_NO_DATA = 4100;

	protected static final int MSG_BACK_LOAD_DATA = 8192;

	/**
	 * Footer states understood by setFooterViewState; any other value leaves the footer untouched.
	 */
	private static final int STATE_LOADING = 1;
	private static final int STATE_LOAD_MORE = 2;
	private static final int STATE_LOAD_ALL_DATA = 3;

	protected MyListView mListView;
	protected TipsLayout mTipsLayout;
	protected BaseListAdapter<T> mAdapter;
	protected Context mContext;
	/**
	 * Number of pages requested so far: 0 before any load, raised on the worker thread before each
	 * fetch and lowered on the UI thread when a fetch fails or comes back empty.
	 */
	private int mPageIndex = 0;
	/**
	 * Static, so changing it affects every subclass; a page shorter than this is treated as the
	 * last one.
	 */
	protected static int PAGE_SIZE = 15;
	private boolean mDelayLoad = false;
	private View mFooterView;
	/**
	 * Set once a short or empty page arrives; it blocks further footer-triggered loads until
	 * reLoadData clears it.
	 */
	private boolean mHasLoadAllData;
	// 加载完成后是否从ListView中移除底部视图
	private boolean mRemoveFooterViewAfterAllDataLoaded = false;

	/**
	 * 判断是否需要延时加载数据，默认是false
	 * 
	 * @param delayLoad
	 */
	protected void setDelayLoad(boolean delayLoad) {
		mDelayLoad = delayLoad;
	}

	/**
	 * 数据全部加载完成后，是否需要将底部视图移除
	 * @param removeFooterViewAfterAllDataLoaded
	 */
	protected void setRemoveFooterViewAfterAllDataLoaded(boolean removeFooterViewAfterAllDataLoaded) {
		mRemoveFooterViewAfterAllDataLoaded = removeFooterViewAfterAllDataLoaded;
	}

	/**
	 * 获得当前刷新对应的页数
	 * 
	 * @return
	 */
	protected int getPageIndex() {
		// The counter is raised before loadDatas runs, so subtracting one gives a zero-based page:
		// after reLoadData resets it to 0, the first fetch sees 1 here and returns 0.
		return mPageIndex - 1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout must contain both lv_list and custom_tipslayout; a missing one fails fast
		// with IllegalArgumentException rather than a later NullPointerException.
		final View root = inflater.inflate(findLayoutId(), null);
		mListView = (MyListView) root.findViewById(R.id.lv_list);
		if (mListView == null) {
			throw new IllegalArgumentException("can not find R.id.lv_list.");
		}

		mTipsLayout = (TipsLayout) root.findViewById(R.id.custom_tipslayout);
		if (mTipsLayout == null) {
			throw new IllegalArgumentException("can not find R.id.custom_tipslayout.");
		}

		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		// Header hook runs before setAdapter, which older ListView versions require for header
		// views.
		addHeaderView(mListView);

		// 添加空视图
		mViewNoData = inflater.inflate(R.layout.view_nodata_reply, null);

		// 添加底部视图
		mFooterView = getFooterView();
		// With no custom footer, the default one starts with its spinner hidden and lets the text
		// act as a manual "load more" button.
		if (mFooterView == null) {
			mFooterView = inflater.inflate(R.layout.view_footer_loading, null);
			mFooterView.findViewById(R.id.custom_loading_view).setVisibility(View.GONE);
			mFooterView.findViewById(R.id.tv_loading_tips).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A visible spinner means a load is already running, so the tap is ignored to
					// avoid requesting the same page twice.
					if (getView().findViewById(R.id.custom_loading_view).getVisibility() == View.VISIBLE) {
						return;
					}
					if (mHasLoadAllData) {
						return;
					}
					sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
				}
			});
		}
		mListView.addFooterView(mFooterView);

		mAdapter = createAdapter();
		mListView.setAdapter(mAdapter);
		mTipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
			}
		});

		return root;
	}

	public void reLoadData() {
		// When the footer was removed after the last page, it is removed again before adding so it
		// ends up attached exactly once.
		if (mHasLoadAllData && mRemoveFooterViewAfterAllDataLoaded) {
			mListView.removeFooterView(mFooterView);
			mListView.addFooterView(mFooterView);
		}
		mHasLoadAllData = false;
		// Reset to 0 so the next background increment makes it 1, which the UI handlers treat as
		// the first page.
		mPageIndex = 0;
		sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
	}

	/**
	 * 更改ListView底部状态。如果传递的参数值非法，不做任何处理
	 * 
	 * @param state
	 *            <code>STATE_LOADING</code>
	 *            <code>STATE_LOAD_MORE</code>
	 *            <code>STATE_LOAD_ALL_DATA</code>
	 */
	private void setFooterViewState(int state) {
		// A custom footer without these ids makes this method a no-op.
		final TextView tvLoadStateTips = (TextView) mFooterView.findViewById(R.id.tv_loading_tips);
		final LoadingView loadingView = (LoadingView) mFooterView.findViewById(R.id.custom_loading_view);
		if (tvLoadStateTips == null || loadingView == null) {
			return;
		}
		if (state == STATE_LOADING) {
			tvLoadStateTips.setText("正在加载...");
			loadingView.setVisibility(View.VISIBLE);
			mFooterView.setVisibility(View.VISIBLE);
		} else if (state == STATE_LOAD_MORE) {
			tvLoadStateTips.setText("加载更多");
			loadingView.setVisibility(View.GONE);
			mFooterView.setVisibility(View.VISIBLE);
		} else if (state == STATE_LOAD_ALL_DATA) {
			tvLoadStateTips.setText("全部加载完毕");
			loadingView.setVisibility(View.GONE);
			// The footer is hidden for the all-loaded state, so its text is set but not seen
			// unless the footer is shown again.
			mFooterView.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {

		case MSG_UI_START_LOADING:
			// Reads the live counter, so only the first page shows the full-screen loading tips;
			// later pages show the spinner in the footer.
			if (mPageIndex == 1) {
				mTipsLayout.show(TipsLayout.TYPE_LOADING);
			} else {
				setFooterViewState(STATE_LOADING);
				mTipsLayout.hide();
			}
			break;

		case MSG_UI_LOAD_SUCCESS:
			// The unchecked cast relies on the worker thread having put a list of T into obj.
			if (msg.obj instanceof ArrayList<?>) {
				final ArrayList<T> datas = (ArrayList<T>) msg.obj;
				// arg1 carries the page number captured on the worker thread; page 1 replaces the
				// old contents instead of appending to them.
				if (msg.arg1 == 1) {
					mAdapter.clearDatas();
				}
				mAdapter.addDatas(datas);
				mAdapter.notifyDataSetChanged();
			}
			setFooterViewState(STATE_LOAD_MORE);
			mTipsLayout.hide();
			break;

		case MSG_UI_LOAD_FAILE:
			synchronized (this) {
				// Undoes the increment so a retry asks for the same page: a failure on page 3
				// drops the counter to 2, and the next load raises it to 3 again.
				if (mPageIndex > 0) {
					mPageIndex -= 1;
				}
			}
			// A counter back at 0 means the first page failed, so the full failure tips with its
			// refresh button replace the list.
			if (mPageIndex == 0) {
				mTipsLayout.show(TipsLayout.TYPE_FAILE);
			} else {
				setFooterViewState(STATE_LOAD_MORE);
				mTipsLayout.hide();
				showToast("数据加载失败");
			}
			break;

		case MSG_UI_ALL_DATA_HAVE_LOADED:
			// Sent only after a successful page, so the adapter already holds that page's items
			// when the footer switches to the all-loaded state.
			mHasLoadAllData = true;
			setFooterViewState(STATE_LOAD_ALL_DATA);
			if (mRemoveFooterViewAfterAllDataLoaded) {
				mListView.removeFooterView(mFooterView);
			}
			break;

		case MSG_UI_NO_DATA:
			synchronized (this) {
				// An empty page does not count: the counter steps back so getPageIndex keeps
				// pointing at the last page that had items.
				if (mPageIndex > 0) {
					mPageIndex -= 1;
				}
			}
			mHasLoadAllData = true;
			setFooterViewState(STATE_LOAD_ALL_DATA);
			if (mRemoveFooterViewAfterAllDataLoaded) {
				mListView.removeFooterView(mFooterView);
			}
			// Only an empty first page shows the no-data view; an empty later page just ends
			// paging.
			if (mPageIndex == 0) {
				mTipsLayout.setCustomView(mViewNoData);
				mTipsLayout.show(TipsLayout.TYPE_CUSTOM_VIEW);
			}
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {

		case MSG_BACK_LOAD_DATA:
			final int pageIndex;
			// Increment and snapshot happen together so the page number sent in arg1 matches the
			// one loadDatas saw through getPageIndex.
			synchronized (this) {
				mPageIndex++;
				pageIndex = mPageIndex;
			}
			sendEmptyUiMessage(MSG_UI_START_LOADING);
			List<T> datas = loadDatas();
			// null from loadDatas means an error, an empty list means no data, and anything else
			// is a page.
			if (datas != null) {
				if (datas.size() > 0) {
					Message m = obtainUiMessage();
					m.what = MSG_UI_LOAD_SUCCESS;
					m.obj = datas;
					m.arg1 = pageIndex;
					m.sendToTarget();
					// For example, with PAGE_SIZE 15 a page of 9 items is shown and then marks the
					// list complete; a page of exactly 15 keeps paging open.
					if (datas.size() < PAGE_SIZE) {
						sendEmptyUiMessage(MSG_UI_ALL_DATA_HAVE_LOADED);
					}
				} else {
					sendEmptyUiMessage(MSG_UI_NO_DATA);
				}
			} else {
				sendEmptyUiMessage(MSG_UI_LOAD_FAILE);
			}
			break;
		}
	}

	/**
	 * 获得要显示的数据。该函数执行在后台线程，因此不能做UI操作，否则极有可能导致程序崩溃。
	 * 
	 * @return 如果返回值为<code>null</code>，表示程序出现错误
	 */
	protected abstract List<T> loadDatas();

	/**
	 * 获得数据适配器
	 * 
	 * @return
	 */
	protected abstract BaseListAdapter<T> createAdapter();

	/**
	 * 查找主布局ID，包含了下列出的两个控件
	 * <ul>
	 * <li><code>R.id.lv_list</code> ListView</li>
	 * <li><code>R.id.custom_tipslayout</code>TipsLayout</li>
	 * </ul>
	 * ，底部样式可以自定义
	 * 
	 * @return
	 */
	protected abstract int findLayoutId();

	protected void addHeaderView(ListView listview) {

	}

	/**
	 * 获取底部View，这样可以只用自定义View，从而有效的减少层次
	 */
	protected abstract View getFooterView();

	/**
	 * Inflated from view_nodata_reply in onCreateView and placed in the TipsLayout when the first
	 * page is empty.
	 */
	protected View mViewNoData;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count header views, so with one header position 0 is ignored and position 1
		// maps to adapter item 0; the second check drops clicks on the footer.
		if (position > mListView.getHeaderViewsCount() - 1 && position - mListView.getHeaderViewsCount() < mAdapter.getCount()) {
			onListItemClick(mAdapter.getItem(position - mListView.getHeaderViewsCount()));
		}
	}

	/**
	 * 列表项被点击时调用，默认不做任何处理
	 */
	protected void onListItemClick(T item) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scrolling does nothing unless the fragment's view contains a loading_layout view.
		if (getView().findViewById(R.id.loading_layout) == null) {
			return;
		}
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			// Fires only when scrolling stops or flings with the last row visible, which includes
			// the footer row.
			if (view.getLastVisiblePosition() >= view.getCount() - 1) {
				if (mHasLoadAllData) {
					// 已经加载所有的数据
					final TextView tvLoadingTips = (TextView) mFooterView.findViewById(R.id.tv_loading_tips);
					tvLoadingTips.setText("全部加载完毕");
					mFooterView.findViewById(R.id.custom_loading_view).setVisibility(View.GONE);
				} else {
					// The footer spinner doubles as the in-progress flag; it is cleared only when
					// setFooterViewState moves the footer out of the loading state.
					if (mFooterView.findViewById(R.id.custom_loading_view).getVisibility() == View.VISIBLE) {
						return;
					}
					mFooterView.findViewById(R.id.custom_loading_view).setVisibility(View.VISIBLE);
					sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
