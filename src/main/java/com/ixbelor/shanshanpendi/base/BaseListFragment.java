/*
 * Base fragment for a paged list whose pages load on a worker thread and are shown on the UI
 * thread. A MSG_BACK_LOAD_DATA background message advances mPageIndex, calls the subclass's
 * loadDatas and answers with UI messages. handleUiMessage then fills the adapter and switches the
 * footer and the tips layout between loading, more, all-loaded, failed and empty states. Loads
 * start from the tips layout's refresh button, a tap on the default footer, reaching the list end
 * while scrolling, or reLoadData. mPageIndex and mHasLoadAllData are written from both threads and
 * tie the two handlers together.
 */
package com.ixbelor.shanshanpendi.base;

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
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentAftermarketOrders;
import com.ixbelor.shanshanpendi.ui.widgets.LoadingView;
import com.ixbelor.shanshanpendi.ui.widgets.TipsLayout;
import com.vallalix.ujk.utils.ToastUtil;

import java.util.List;

public abstract class BaseListFragment<T> extends BaseWorkerFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * UI message codes run from 4096 to 4100 in declaration order; the single background code,
     * 8192, lies outside that range.
     */
    public static final int MSG_UI_START_LOADING = 4096;
    public static final int MSG_UI_LOAD_SUCCESS = MSG_UI_START_LOADING + 1;
    public static final int MSG_UI_LOAD_FAILE = MSG_UI_LOAD_SUCCESS + 1;
    public static final int MSG_UI_ALL_DATA_HAVE_LOADED = MSG_UI_LOAD_FAILE + 1;
    public static final int MSG_UI_NO_DATA = MSG_UI_ALL_DATA_HAVE_LOADED + 1;
    protected static final int MSG_BACK_LOAD_DATA = 8192;

    private boolean mDelayLoad = false;

    protected Context mContext;
    protected ListView mListView;
    protected BaseListAdapter<T> mAdapter;
    /**
     * Count of pages requested so far. It is raised before each load and lowered again when a load
     * fails or comes back empty, so 0 means nothing is shown yet and 1 means the first page.
     */
    protected int mPageIndex = 0;

    private View mFooterView;

    private static final int STATE_LOADING = 1;
    private static final int STATE_LOAD_MORE = STATE_LOADING + 1;
    private static final int STATE_LOAD_ALL_DATA = STATE_LOAD_MORE + 1;

    /**
     * A page shorter than this ends paging. Each list fragment may set its own.
     */
    protected int PAGE_SIZE = 15;
    /**
     * True once a short or empty page came back. It blocks further requests from the footer and
     * from scrolling until reLoadData or a later success or failure message clears it.
     */
    private boolean mHasLoadAllData;

    private boolean mRemoveFooterViewAfterAllDataLoaded = false;

    protected void setDelayLoad(boolean delay) {
        this.mDelayLoad = delay;
    }

    /**
     * 如果设置该项为true,那么分页加载全部数据后会把FooterView从ListView中移除。<br/>
     * 默认为false。
     *
     * @param remove
     */
    protected void setRemoveFooterViewAfterAllDataLoaded(boolean remove) {
        this.mRemoveFooterViewAfterAllDataLoaded = remove;
    }

    protected int getPageIndex() {
        // Zero-based page for loadDatas: the index is raised before loadDatas runs, so the first
        // call sees mPageIndex 1 and gets 0.
        return mPageIndex - 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain R.id.lv_list and, unless mTipsLayout is already set,
        // R.id.custom_tipslayout; otherwise an IllegalArgumentException is thrown.
        View contentView = inflater.inflate(findLayoutId(), null);
        mListView = (ListView) contentView.findViewById(R.id.lv_list);
        if (mListView == null) {
            throw new IllegalArgumentException("can not find R.id.lv_list.");
        }

        if (mTipsLayout == null) {
            mTipsLayout = (TipsLayout) contentView.findViewById(R.id.custom_tipslayout);
            if (mTipsLayout == null) {
                throw new IllegalArgumentException("can not find R.id.custom_tipslayout.");
            }
        }

        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        // Headers and the footer are added before setAdapter, which older platform ListView
        // versions require.
        addHeaderView(mListView);

        mFooterView = getFooterView();
        if (mFooterView == null) {
            mFooterView = inflater.inflate(R.layout.view_footer_loading, null);
            // The default footer starts with its spinner hidden; that spinner's visibility later
            // marks that a request is in flight.
            mFooterView.findViewById(R.id.custom_loading_view).setVisibility(View.GONE);
            mFooterView.findViewById(R.id.tv_loading_tips).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps while a load is showing its spinner or after the end of the
                    // data was reached.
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

        return contentView;
    }

    public void reLoadData() {
        // Resets paging so the next load is page 1, whose success clears the adapter before
        // adding, and puts back a footer that was hidden or removed after all data loaded.
        mHasLoadAllData = false;
        mPageIndex = 0;
        if (mListView != null && mFooterView != null) {
            mFooterView.setVisibility(View.VISIBLE);
            if (mListView.getFooterViewsCount() == 0) {
                mListView.addFooterView(mFooterView);
            }
        }
        sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
    }

    /**
     * 创建适配器
     *
     * @return
     */
    protected abstract BaseListAdapter<T> createAdapter();

    /**
     * 返回FooterView,返回null则使用默认样式
     *
     * @return
     */
    protected abstract View getFooterView();

    /**
     * Must run after onCreateView has set mFooterView; a custom footer lacking tv_loading_tips or
     * custom_loading_view is left untouched.
     */
    private void setFooterViewState(int state) {
        TextView tips = (TextView) mFooterView.findViewById(R.id.tv_loading_tips);
        LoadingView loadingView = (LoadingView) mFooterView.findViewById(R.id.custom_loading_view);
        if (tips != null && loadingView != null) {
            if (state == STATE_LOADING) {
                tips.setText("正在加载...");
                loadingView.setVisibility(View.VISIBLE);
            } else if (state == STATE_LOAD_MORE) {
                tips.setText("加载更多");
                loadingView.setVisibility(View.GONE);
            } else if (state == STATE_LOAD_ALL_DATA) {
                tips.setText("全部加载完毕");
                loadingView.setVisibility(View.GONE);
                // Hides the whole footer, which only reLoadData makes visible again.
                mFooterView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 载入数据，工作在Worker线程
     *
     * @return
     */
    protected abstract List<T> loadDatas();

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case MSG_UI_START_LOADING:
                // The first page shows the full-screen loading tip; later pages show the footer
                // spinner instead.
                if (mPageIndex == 1) {
                    // loading state
                    mTipsLayout.show(TipsLayout.TYPE_LOADING);
                } else {
                    setFooterViewState(STATE_LOADING);
                    mTipsLayout.hide();
                }
                break;
            case MSG_UI_LOAD_SUCCESS:
                if (msg.obj instanceof List) {
                    List<T> list = (List<T>) msg.obj;
                    // Page 1 replaces the adapter's contents; later pages append to them.
                    if (mPageIndex == 1) {
                        mAdapter.clearDatas();
                    }
                    mAdapter.addDatas(list);
                    mAdapter.notifyDataSetChanged();
                }
                setFooterViewState(STATE_LOAD_MORE);
                mTipsLayout.hide();
                // A short page is followed by MSG_UI_ALL_DATA_HAVE_LOADED from the same worker
                // run, and handler order puts that message after this one, so the flag ends true.
                // For example, with PAGE_SIZE 15 and 7 items, the success message adds them and
                // the all-loaded message then sets the footer to done.
                mHasLoadAllData = false;
                break;
            case MSG_UI_LOAD_FAILE:
                // Undoes the increment made before loading. For example, if page 3 fails, the
                // index drops to 2, the list stays with a toast, and the next request retries page
                // 3. If page 1 fails, the index drops to 0 and the failure view with its refresh
                // button is shown.
                mPageIndex = mPageIndex > 0 ? mPageIndex - 1 : mPageIndex;
                if (mPageIndex != 0) {
                    setFooterViewState(STATE_LOAD_MORE);
                    mTipsLayout.hide();
                    showToast("数据加载失败");
                } else {
                    // load failed state
                    mTipsLayout.show(TipsLayout.TYPE_FAILE);
                }
                mHasLoadAllData = false;
                break;
            case MSG_UI_NO_DATA:
                // An empty page is not counted. If it was page 1, the index is back at 0 and the
                // no-data view fills the screen. For example, 15 items on page 1 and then an empty
                // page 2 leave the index at 1 and only mark the end.
                mPageIndex = mPageIndex > 0 ? mPageIndex - 1 : mPageIndex;
                mHasLoadAllData = true;
                setFooterViewState(STATE_LOAD_ALL_DATA);
                if (mRemoveFooterViewAfterAllDataLoaded) {
                    mListView.removeFooterView(mFooterView);
                }
                if (mPageIndex == 0) {
                    mTipsLayout.setCustomView(mViewNoData);
                    // no data state
                    mTipsLayout.show(TipsLayout.TYPE_CUSTOM_VIEW);
                }
                break;
            case MSG_UI_ALL_DATA_HAVE_LOADED:
                mHasLoadAllData = true;
                setFooterViewState(STATE_LOAD_ALL_DATA);
                if (mRemoveFooterViewAfterAllDataLoaded) {
                    mListView.removeFooterView(mFooterView);
                }
                break;

        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == MSG_BACK_LOAD_DATA) {
            // Incremented before loadDatas so that getPageIndex inside it already names the page
            // being fetched.
            mPageIndex++;
            sendEmptyUiMessage(MSG_UI_START_LOADING);

            List<T> newDatas = loadDatas();
            if (BaseListFragment.this.equals(FragmentAftermarketOrders.class)) {
                ToastUtil.showMessage("售后哦~~");
            }
            // null means failure, an empty list means no more data, and a list shorter than
            // PAGE_SIZE is the last page.
            if (newDatas != null) {
                if (newDatas.size() > 0) {
                    Message message = obtainUiMessage();
                    message.what = MSG_UI_LOAD_SUCCESS;
                    message.obj = newDatas;
                    message.sendToTarget();
                    if (newDatas.size() < PAGE_SIZE) {
                        sendEmptyUiMessage(MSG_UI_ALL_DATA_HAVE_LOADED);
                    }
                } else {
                    sendEmptyUiMessage(MSG_UI_NO_DATA);
                }

            } else {
                sendEmptyUiMessage(MSG_UI_LOAD_FAILE);
            }
        }
    }

    /**
     * 根据不同的layout文件R.layout.***，
     * 进行addHeaderView条目视图;
     *
     * @param listView
     */
    protected void addHeaderView(ListView listView) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging on scroll runs only when the fragment's layout contains R.id.loading_layout.
        if (getView().findViewById(R.id.loading_layout) == null) {
            return;
        }
        if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
            // The end is reached when the last visible position is the last adapter position,
            // footer included. For example, 15 items plus one footer give a count of 16, so
            // position 15 triggers a load.
            if (view.getLastVisiblePosition() >= view.getCount() - 1) {
                if (mHasLoadAllData) {
                    ((TextView) mFooterView.findViewById(R.id.tv_loading_tips)).setText("全部加载完毕");
                    mFooterView.findViewById(R.id.custom_loading_view).setVisibility(View.GONE);
                    return;
                }
                // A visible spinner means a request is already in flight, so repeated scroll
                // events send nothing.
                if (mFooterView.findViewById(R.id.custom_loading_view).getVisibility() == View.VISIBLE) {
                    return;
                }
                mFooterView.findViewById(R.id.custom_loading_view).setVisibility(View.VISIBLE);
                sendEmptyBackgroundMessage(MSG_BACK_LOAD_DATA);
            }

        }
    }

    /**
     * 返回你fragment的layout文件ID
     *
     * @return
     */
    protected abstract int findLayoutId();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count header rows first. For example, with 2 headers, position 2 maps to item
        // 0 and positions 0 and 1 are ignored; the footer falls past the adapter count and is
        // ignored too.
        if (position > mListView.getHeaderViewsCount() - 1
                && position - mListView.getHeaderViewsCount() < mAdapter.getCount()) {
            onListItemClick(mAdapter.getItem(position - mListView.getHeaderViewsCount()));
        }
    }

    protected void onListItemClick(T t) {

    }

}
