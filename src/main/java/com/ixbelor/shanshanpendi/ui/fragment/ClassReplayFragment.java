/*
 * Plays a course's recorded lectures one after another with a MediaPlayer and logs listening time
 * for non-teacher users. The course is a static field set through getInstand before the view is
 * created. onViewCreated starts the first recording unless the record size is "0". The
 * message-sending methods are overridden to post to mHandler, a Handler bound to the thread that
 * constructs the fragment. mHandler starts playNow and next on new threads because prepare blocks,
 * and those threads post view changes through mUiHandler. A clock thread posts a progress tick
 * every second while audio plays. Completion advances to the next recording, and a broadcast
 * carrying an index jumps to that recording.
 */
package com.ixbelor.shanshanpendi.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.ixbelor.shanshanpendi.db.table.LectureLog;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.utils.GeneralUtil;

import java.util.List;

public class ClassReplayFragment extends BaseWorkerFragment {
	private MediaPlayer mediaPlayer;
	private SeekBar seekbar;
	private Button bt;
	 /**
	  * URL of the recording at index in getRecordUrlList().
	  */
	 private String url;
	 private int index=0;
	 private TextView txtCurrentTime;
	 private TextView txtTotalTime;
	 /**
	  * Static, so every instance shares one course; getInstand must be called before onCreateView
	  * reads it.
	  */
	 private static CourseInfo mCourseInfo;
	 private View progressBar;
	 private TextView txt_time;
	 /**
	  * An id of -1 is treated as not yet stored in the database; any other id leads to an update
	  * of the stored row.
	  */
	 private LectureLog lectureLog=new LectureLog();
	 /**
	  * Seconds counted by progress ticks while a non-teacher listens.
	  */
	 private int totalSecound;
	/**
	 * Cleared in onDestroyView to end the clock thread's loop.
	 */
	private boolean isClockThreadRunning=true;
	private LinearLayout div_time;
	public static void getInstand(CourseInfo courseInfo){
		 mCourseInfo=courseInfo;
	 }
	 
	 @Override
	 public void setupActions(List<String> actions) {
		 super.setupActions(actions);
		 actions.add(Actions.ActionEnum.ClassReplayFragment_playNow.name());
	 }
	 
	 @Override
	 public void handleBroadcast(Context context, Intent intent) {
		 super.handleBroadcast(context, intent);
		 String action=intent.getAction();
		 if (action.equals(Actions.ActionEnum.ClassReplayFragment_playNow.name())) {
			Message message = this.obtainBackgroundMessage();
			message.what = R.id.ClassRoomReplayActivity_playnow;
			// The broadcast's "index" extra picks the recording; it defaults to 0.
			message.arg1 = intent.getIntExtra("index", 0);
			
			bt.setBackgroundResource(R.drawable.movie_play_bt);
			progressBar.setVisibility(View.VISIBLE);
			 
			sendBackgroundMessage(message);
		}
	 }
	 
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View	 view=inflater.inflate(R.layout.class_replay_fragment, null);
		// The start time is stored as a millisecond string when the view is created, and the log
		// belongs to the current user and course.
		lectureLog.setStartTime(""+System.currentTimeMillis());
		lectureLog.setCorseId(mCourseInfo.getCourseId());
		lectureLog.setListendType("1");
		lectureLog.setUserId(UserManager.getUserId());
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		init(view);
		// Record size is compared as text; with "0" no listeners are attached, so the play button
		// does nothing.
		if (!mCourseInfo.getRecordSize().equals(String.valueOf(0))) {
			url=mCourseInfo.getRecordUrlList()[index];
			setListener();
			Message message=this.obtainBackgroundMessage();
			message.what = R.id.ClassRoomReplayActivity_playnow;
			message.arg1 = 0;
			sendBackgroundMessage(message);
		}else{
			bt.setBackgroundResource(R.drawable.movie_replay_bt);
			progressBar.setVisibility(View.GONE);
		}
	}
	
	private void init(View view) {
		 mediaPlayer=new MediaPlayer();
		 seekbar=(SeekBar) view.findViewById(R.id.seekbar);
		 bt=(Button) view.findViewById(R.id.play);
		 progressBar=view.findViewById(R.id.pb);
		 txtCurrentTime=(TextView) view.findViewById(R.id.txt_current_time);
		 txtTotalTime=(TextView) view.findViewById(R.id.txt_total_time);
		 txt_time=(TextView) view.findViewById(R.id.txt_time);
		div_time=(LinearLayout) view.findViewById(R.id.div_time);
		 // The listened-time row is shown only to non-teachers, whose ticks are counted and
		 // logged.
		 if (!isTeacher()) {
			div_time.setVisibility(View.VISIBLE);
		}else{
			div_time.setVisibility(View.GONE);
		}
		// Ticks only while playing, so paused time is not counted; any exception, such as an
		// interrupted sleep, simply continues the loop.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isClockThreadRunning) {
					try {
						if (mediaPlayer!=null&&mediaPlayer.isPlaying()) {
							sendEmptyBackgroundMessage(R.id.ClassRoomReplayActivity_update_pross);
						}
						Thread.sleep(1000);
					} catch (Exception e) {
						continue;
					}
				}
			}
		}).start();
	}
	 
	
	@Override
	protected void sendEmptyBackgroundMessage(int what) {
		// Sends to mHandler instead of the base class's background handler.
		mHandler.sendEmptyMessage(what);
	}
	
	@Override
	protected void sendBackgroundMessage(Message message) {
		mHandler.sendMessage(message);
	}
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			if (msg.what==R.id.ClassRoomReplayActivity_update_pross) {
				if (mediaPlayer!=null&&mediaPlayer.isPlaying()) {
					int currentStamp = mediaPlayer.getCurrentPosition();
					int total = mediaPlayer.getDuration();
					int progressMax = seekbar.getMax();
					txtCurrentTime.setText(GeneralUtil.getSecound(currentStamp));
					txtTotalTime.setText(GeneralUtil.getSecound(total));
					try {
						// For example, 30000 ms into 120000 ms with a max of 100 gives 25; a zero
						// duration throws and resets progress to 0.
						seekbar.setProgress((currentStamp * progressMax) / total);
					} catch (Exception e) {
						seekbar.setProgress(0);
					}
					
					txt_time.setText(GeneralUtil.getSecound(totalSecound*1000));
					if (!isTeacher()) {
						// Ticks write only when totalSecound is a positive multiple of 60. The
						// first write inserts the log, and the returned entity replaces
						// lectureLog, so its id makes later writes reload and update that row.
						if (lectureLog.getId()!=-1) {
							lectureLog=(LectureLog) DatabaseHelper.getInstand().findById(LectureLog.class, lectureLog.getId());
							lectureLog.setEndTime(""+System.currentTimeMillis());
							lectureLog.setListendTime(""+totalSecound);
							if (totalSecound%60==0&&totalSecound>0) {
								DatabaseHelper.getInstand().updateByPrimaryKey(lectureLog);
							}
						}else{
							lectureLog.setEndTime(""+System.currentTimeMillis());
							lectureLog.setListendTime(""+totalSecound);
							if (totalSecound%60==0&&totalSecound>0) {
								lectureLog=(LectureLog) DatabaseHelper.getInstand().inertWidthEntity(lectureLog);
							}
						}
						// Incremented after the check, so the first write happens on the 61st
						// tick, with 60 seconds recorded.
						totalSecound++;
					}
				}
			}else if (msg.what==R.id.ClassRoomReplayActivity_playnow) {
				// Copied into a final local because msg is recycled once handleMessage returns.
				final int arg = msg.arg1;
				new Thread(new Runnable() {
					@Override
					public void run() {
						playNow(arg);
					}
				}).start();
			}else if (msg.what==R.id.ClassRoomReplayActivity_playnext) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						next();
					}
				}).start();
			}
		};
	};
	
	/**
	 * 初始化播放器
	 */
	private void setListener() {
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			
			@Override
			public void onBufferingUpdate(MediaPlayer player, int percent) {
			}
		});
		
		// Runs when a recording ends: it shows the spinner and schedules next on a new thread.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				bt.setBackgroundResource(R.drawable.movie_play_bt);
				progressBar.setVisibility(View.VISIBLE);
				showToast("正在准备播放下一曲..");
				sendEmptyBackgroundMessage(R.id.ClassRoomReplayActivity_playnext);
			}
		});
		
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {}
		});
		
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaPlayer.isPlaying()) {
					bt.setBackgroundResource(R.drawable.movie_play_bt);
					mediaPlayer.pause();
				}else{
					mediaPlayer.start();
					bt.setBackgroundResource(R.drawable.movie_stop_bt);
				}
			}
		});
		
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				int progress = seekbar.getProgress();
				int total = mediaPlayer.getDuration();
				int progressMax = seekbar.getMax();
				// For example, progress 50 of 100 on a 120000 ms recording seeks to 60000 ms.
				int i = progress * total / progressMax;
				mediaPlayer.seekTo(i);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			}
		});
	}
	

	/**
	 * Called on a worker thread. An error in preparing or starting hides the progress bar and shows a message.
	 */
	public void playNow(int arg){
		showToast("正在准备播放..");
		index=arg;
		url=mCourseInfo.getRecordUrlList()[index];
		// reset returns the player to its idle state, where setDataSource is allowed; without it,
		// a second call would fail.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			mediaPlayer.start();
			// runs on a worker thread, so the view is updated on the UI thread
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.GONE);
				}
			});
		} catch (Exception e) {
			showToast("播放失败");
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.GONE);
				}
			});
		}
	}
	
	public void next(){
		
		// The record size is parsed as a number; when index already points at the last recording,
		// the player stops advancing and only resets the controls.
		if (Integer.parseInt(mCourseInfo.getRecordSize())-1==index) {//最后一个
			showToast("已经没有了");
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.GONE);
					bt.setBackgroundResource(R.drawable.movie_play_bt);
				}
			});
		}else{
			index++;
			url=mCourseInfo.getRecordUrlList()[index];
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			try {
				mediaPlayer.setDataSource(url);
				mediaPlayer.prepare();
				mediaPlayer.start();
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						bt.setBackgroundResource(R.drawable.movie_stop_bt);
					}
				});
			} catch (Exception e) {
				showToast("播放失败");
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						bt.setBackgroundResource(R.drawable.movie_play_bt);
					}
				});
			}
		}
	}
	
	/**
	 * 是否是老师
	 * @return
	 */
	private boolean isTeacher() {
		return mCourseInfo.getTeacher().getUserId().equals(UserManager.getUserInfo().getUserId());
	}
	
	@Override
	public void onDestroyView() {
		// The flag is cleared first so the clock loop ends; nulling the player makes its check
		// skip once the player is released.
		isClockThreadRunning=false;
		if (mediaPlayer!=null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer=null;
			
		}
		super.onDestroyView();
		System.gc();
	}
}
