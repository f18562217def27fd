package com.ixbelor.shanshanpendi.base;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.ui.adapter.ViewPagerAdapter;
import com.ixbelor.shanshanpendi.ui.dialog.CustomProgressDialog;
import com.ixbelor.shanshanpendi.ui.widgets.CustomViewPager;
import com.ixbelor.shanshanpendi.ui.widgets.TipsLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Fragment with a worker thread: handleBackgroundMessage runs on a HandlerThread of its own,
 * handleUiMessage on the main thread while the fragment is attached. Toasts and dialogs may be
 * asked for from either thread; broadcasts named in setupActions reach handleBroadcast.
 */
public abstract class BaseWorkerFragment extends Fragment {

	private HandlerThread mBackgroundThread;
	private Handler mBackgroundHandler;
	protected Handler mUiHandler;
	private BroadcastReceiver mReceiver;
	private CustomProgressDialog mProgressDialog;

	/** Loading / failed / empty overlay of list screens. */
	protected TipsLayout mTipsLayout;
	/** Shown by mTipsLayout when there is no data. */
	protected View mViewNoData;
	protected CustomViewPager mViewPager;
	protected ViewPagerAdapter mViewPageAdapter;

	// made with the fragment: a pager may show it (setUserVisibleHint) before onCreate, and pages load then
	{
		mUiHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (getActivity() != null) {
					handleUiMessage(msg);
				}
			}
		};
	}

	// the worker starts at onCreate, or at a page's first message before it, so a fragment never added holds no thread
	private Handler backgroundHandler() {
		if (mBackgroundThread == null) {
			mBackgroundThread = new HandlerThread(getClass().getSimpleName() + "-worker");
			mBackgroundThread.start();
			mBackgroundHandler = new Handler(mBackgroundThread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					handleBackgroundMessage(msg);
				}
			};
		}
		return mBackgroundHandler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		backgroundHandler();

		List<String> actions = new ArrayList<String>();
		setupActions(actions);
		if (!actions.isEmpty()) {
			IntentFilter filter = new IntentFilter();
			for (String action : actions) {
				filter.addAction(action);
			}
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					handleBroadcast(context, intent);
				}
			};
			if (Build.VERSION.SDK_INT >= 33) {
				getActivity().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				getActivity().registerReceiver(mReceiver, filter);
			}
		}
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// the plain empty view, unless the list inflated its own in onCreateView (or sets it after this)
		if (mViewNoData == null) {
			mViewNoData = LayoutInflater.from(getActivity()).inflate(R.layout.view_nodata, null);
		}
		ViewInjector.inject(this, BaseWorkerFragment.class, new ViewInjector.Finder() {
			@Override
			public View findViewById(int id) {
				return view.findViewById(id);
			}

			@Override
			public View findViewWithTag(Object tag) {
				return view.findViewWithTag(tag);
			}
		});
	}

	@Override
	public void onDestroy() {
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		dismissProcessDialog();
		mUiHandler.removeCallbacksAndMessages(null);
		mBackgroundThread.quit();
		super.onDestroy();
	}

	/**
	 * Puts the pages, titled by the map's keys in order, into the pager of the given id inside
	 * root.
	 */
	protected void initViewPage(LinkedHashMap<String, ? extends Fragment> pages, int pagerId,
			ViewPager.OnPageChangeListener listener, View root) {
		setUpPager(new ArrayList<Fragment>(pages.values()), pages.keySet().toArray(new String[pages.size()]),
				pagerId, listener, root);
	}

	/** Puts the untitled pages into the pager of the given id inside root. */
	protected void initViewPage(List<? extends Fragment> pages, int pagerId, ViewPager.OnPageChangeListener listener,
			View root) {
		setUpPager(pages, null, pagerId, listener, root);
	}

	private void setUpPager(List<? extends Fragment> pages, String[] titles, int pagerId,
			ViewPager.OnPageChangeListener listener, View root) {
		mViewPager = (CustomViewPager) root.findViewById(pagerId);
		if (listener != null) {
			mViewPager.addOnPageChangeListener(listener);
		}
		mViewPageAdapter = new ViewPagerAdapter(getChildFragmentManager(), titles);
		mViewPageAdapter.setFragments(pages);
		mViewPager.setAdapter(mViewPageAdapter);
	}

	/** Runs on the worker thread. */
	public void handleBackgroundMessage(Message msg) {
	}

	/** Runs on the main thread. */
	public void handleUiMessage(Message msg) {
	}

	protected Message obtainBackgroundMessage() {
		return backgroundHandler().obtainMessage();
	}

	protected Message obtainUiMessage() {
		return mUiHandler.obtainMessage();
	}

	protected void sendBackgroundMessage(Message msg) {
		backgroundHandler().sendMessage(msg);
	}

	protected void sendEmptyBackgroundMessage(int what) {
		backgroundHandler().sendEmptyMessage(what);
	}

	protected void sendUiMessage(Message msg) {
		mUiHandler.sendMessage(msg);
	}

	protected void sendUiMessageDelayed(Message msg, long delayMillis) {
		mUiHandler.sendMessageDelayed(msg, delayMillis);
	}

	protected void sendEmptyUiMessage(int what) {
		mUiHandler.sendEmptyMessage(what);
	}

	protected void sendEmptyUiMessageDelayed(int what, long delayMillis) {
		mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
	}

	/** Adds the broadcast actions this fragment listens to while it lives. */
	public void setupActions(List<String> actions) {
	}

	/** Receives a broadcast named in setupActions, on the main thread. */
	public void handleBroadcast(Context context, Intent intent) {
	}

	private void runOnUi(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mUiHandler.post(runnable);
		}
	}

	public void showToast(final String text) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void showToast(int resId) {
		Context context = getActivity();
		if (context != null) {
			showToast(context.getString(resId));
		}
	}

	public void showProcessDialog() {
		showProcessDialog("正在加载...");
	}

	public void showProcessDialog(final String text) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (mProgressDialog == null) {
					mProgressDialog = new CustomProgressDialog(getActivity(), text);
				} else {
					mProgressDialog.setMessageText(text);
				}
				mProgressDialog.show();
			}
		});
	}

	public void dismissProcessDialog() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * A two-button dialog; a null button text gives "取消" / "确定", a null Runnable just closes it.
	 */
	public void showConfirmDialog(final String title, final String message, final String negativeText,
			final String positiveText, final Runnable negative, final Runnable positive) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) {
					return;
				}
				new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
						.setNegativeButton(negativeText == null ? "取消" : negativeText, runner(negative))
						.setPositiveButton(positiveText == null ? "确定" : positiveText, runner(positive))
						.show();
			}
		});
	}

	private static DialogInterface.OnClickListener runner(final Runnable runnable) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (runnable != null) {
					runnable.run();
				}
			}
		};
	}
}
