/*
 * Empties the image cache folder on a worker thread while the screen shows the number of entries
 * and how many have been processed. The thread writes total and current and posts UI messages to
 * show them. The finish override refuses to close the screen until the done message sets isDone.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragmentActivity;
import com.ixbelor.shanshanpendi.core.FolderManager;

import java.io.File;

/**
 * 清理缓存
 */
public class SettingClearCacheActivity extends BaseWorkerFragmentActivity {
	
	TextView txtMark;
	TextView txtTotal;
	TextView txtNow;
	
	int total;
	int current=0;
	/**
	 * Static, so its value is shared by every instance; onCreate resets it to false for each run.
	 */
	static boolean isDone;
	
	static final int bg_going = 1;
	static final int bg_get_total = 2;
	static final int bg_refresh_current = 3;
	static final int bg_done = 4;
	static final int bg_going2 = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_clear_cache);
		isDone = false;
		
		txtMark = (TextView) findViewById(R.id.txtMark);
		txtTotal = (TextView) findViewById(R.id.txtTotal);
		txtNow = (TextView) findViewById(R.id.txtNow);
		
		// Deletion runs off the UI thread. total and current are written here and only displayed
		// through UI messages.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				File[] files=new File(FolderManager.IMAGE_CACHE_FOLDER).listFiles();
				// missing or unreadable cache folder: nothing to clear
				if (files == null) {
					files = new File[0];
				}
				
				// An empty or missing folder gives total 0 and no progress messages, so the done
				// message closes the screen at once.
				total=files.length;
				sendEmptyUiMessage(bg_get_total);
				
				for (int j = 0; j < files.length; j++) {
					// Counts each entry before trying to delete it, and delete's result is not
					// checked; current counts attempts, not successful deletions.
					current++;
					files[j].delete();
					sendEmptyUiMessage(bg_refresh_current);
				}
				
				sendEmptyUiMessage(bg_done);
			}
		}).start();
	}
	
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
			case bg_get_total:
				txtTotal.setText(""+total);
				break;
			case bg_refresh_current:
				txtNow.setText(""+current);
				break;
			case bg_done:
				// Must be set before finish() is called, or the override below would block the
				// close.
				isDone=true;
				showToast("清理缓存完成");
				finish();
				break;
				
			default:
				break;
		}
	}
	
	@Override
	public void finish() {
		// Every finish call, including back presses routed through it, only shows a "please wait"
		// toast until clearing ends.
		if(!isDone){
			showToast("正在清理，请稍候");
		}else{
			super.finish();
		}
	}
	
}
