/*
 * Offers an app update and then downloads and installs the new APK. A caller passes the new
 * version's details to checkVersion on the shared instance, which shows a confirm dialog over the
 * activity. Accepting it posts a progress notification and starts a background thread. That thread
 * fetches the file over HTTP into the app's files directory, updates the notification as bytes
 * arrive, and then opens the system installer. Every notification call uses the same id, 74562, so
 * each update replaces the previous one and each cancel removes it. The builder and manager are
 * set in initDownNotification, which must run before any progress update or failure cleanup.
 */
package com.ixbelor.shanshanpendi.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.yuntongxun.ecdemo.common.dialog.ECAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;

public class VersionUpdater{
	
    /**
     * One instance is shared by every caller, and each getInstance call rebinds its contexts to
     * the latest caller.
     */
    private static VersionUpdater sUpdateOperater = null;
    private Context mContext;
    /**
     * Held weakly so the dialog is shown only while the activity still exists; mContext keeps the
     * application context for toasts, files, notifications and the installer.
     */
    private WeakReference<Context> mActivityRef;
	private NotificationManager manager;
	private Notification mDownNotification;
	private PendingIntent mDownPendingIntent;
	private RemoteViews mContentView;
	
	/**
	 * Built in initDownNotification and reused by updateDownNotification, so the progress bar and
	 * texts carry over between updates.
	 */
	private NotificationCompat.Builder builder;
	
	private String mDownloadUrl;
	
	/**
	 * Filled in on the first download as the package name plus ".apk"; the install intent and the
	 * failure cleanup both rebuild the same file path from it.
	 */
	private String mSaveApkName;
	private String mNewVerName;
	private String mNewFeature;
	
	private VersionUpdater(Context context){
		mContext = context;
	}
	
	/**
	 * The first call creates the instance with the given context, and every call then replaces
	 * both mContext and mActivityRef.
	 */
	public static VersionUpdater getInstance(Context aContext) {
        if(sUpdateOperater == null){
             sUpdateOperater = new VersionUpdater(aContext);
       }
       sUpdateOperater.mContext = aContext.getApplicationContext();
       sUpdateOperater.mActivityRef = new WeakReference<Context>(aContext);
       return sUpdateOperater;
     }
	
	/**
	 * When isUpdate is false, nothing is stored and no dialog appears.
	 */
	public void checkVersion(boolean isUpdate, String newName, String newFeature, String downloadUrl){
		if(isUpdate){
			mNewVerName = newName;
			mNewFeature = newFeature;
			mDownloadUrl = downloadUrl;
			showUpdateDailog();
		}
    }
	
	private void showUpdateDailog(){
		
		Context activity = mActivityRef.get();
		// If the activity is gone, the stored version details stay set but no dialog is shown.
		if (activity == null) return;
		ECAlertDialog dialog = ECAlertDialog.buildAlert(activity, "v" + mNewVerName + "\n\n" + mNewFeature, "下次再说", "立即更新", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
				try{
					// The first listener is the "later" button; it clears any download
					// notification already posted.
					manager.cancel(74562);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
				// Posting the notification first sets up builder and manager, which the download
				// thread needs for its progress updates.
				sUpdateOperater.initDownNotification();
				downApkFile(mDownloadUrl);
				Toast.makeText(mContext, "正在下载安装包...", Toast.LENGTH_SHORT).show();
			}
		});
		
		dialog.setTitle("发现新版本");
		dialog.show();
	}
	
	/**
	 * Builds a client that handles http on port 80 and https on port 443 with the default SSL
	 * factory and a browser-compatible host name check; if any step throws, it falls back to a
	 * plain default client.
	 */
	public HttpClient getNewHttpClient() {
        try {
            // Certificate and host name are verified by the default factory
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }
	
	private void downApkFile(final String downloadUrl) {
		// A null or empty URL returns at once, and no thread is started.
		if (TextUtils.isEmpty(downloadUrl)) return;
		new Thread(new Runnable() {
			public void run() {
				FileOutputStream outputStream = null;
				InputStream is = null;
				try {
					HttpClient httpClient = getNewHttpClient();
					HttpGet get = new HttpGet(downloadUrl);
					HttpResponse response = httpClient.execute(get);
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						onDownloadFailed();
						return;
					}
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					// A known length under 5000 bytes counts as a failure; an unknown length of -1
					// passes this check.
					if(length >= 0 && length < 5000) {
						onDownloadFailed();
						return;
					}
					is = entity.getContent();
					
					if (is != null) {
						// Stored in internal app storage, which is why the installer needs a file
						// provider URI on N and later.
						File file = mContext.getFilesDir();
						if (!file.exists()) {
							file.mkdirs();
						}
						if(TextUtils.isEmpty(mSaveApkName)){
							mSaveApkName = AppUtil.getPackageInfo(mContext).packageName + ".apk";
						}
						File fileUpdate = new File(file,mSaveApkName);
						outputStream = new FileOutputStream(fileUpdate);
						// before N the installer reads it by its file: address
						fileUpdate.setReadable(true, false);
						
						byte[] buffer = new byte[1024];
						int ch = 0;
						long count = 0;
						// Posts 0% before the first read so the bar is shown at once.
						updateDownNotification(0);//启动通知
						int rate = 0;
						while ((ch = is.read(buffer)) != -1) {
							outputStream.write(buffer, 0, ch);
							count += ch;
							// Example: for a length of 2,000,000 bytes and 20,000 bytes read, the
							// result is 1, so the notification updates about once per percent.
							// With an unknown length of -1 the result is negative, so no update
							// follows the first one.
							int curRate = (int)((double) count / (double) length * 100.0);
							if(curRate > rate){
								rate = curRate;
								updateDownNotification(rate);
							}
						}
					}
					outputStream.flush();
					if (outputStream != null) {
						outputStream.close();
					}
					
					// Both branches open the installer.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
						VallaLixApplication.getInstance().getPackageManager().canRequestPackageInstalls();
						installApk();
		            }
					else
						installApk();

					// 下载完成后取消下载通知
					NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
					// Runs once the installer activity has been started.
					notificationManager.cancel(74562);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					onDownloadFailed();

				} catch (IOException e) {
					e.printStackTrace();
					onDownloadFailed();
				} finally {
					// The finally block closes both streams on every path, including the early
					// returns after onDownloadFailed.
					try {
						if (is != null) is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (outputStream != null) outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}
	
	/**
	 * Runs on the download thread; the toast is posted to the main looper because the toast is
	 * created there.
	 */
	private void onDownloadFailed() {
		manager.cancel(74562);
		if (!TextUtils.isEmpty(mSaveApkName)) {
			new File(mContext.getFilesDir(), mSaveApkName).delete();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void installApk() {
		// Started from the application context, which is why the intent carries
		// FLAG_ACTIVITY_NEW_TASK.
		mContext.startActivity(getInstallIntent());
	}
	
	private Intent getInstallIntent(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// 通过Intent安装APK文件
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// From N onward the APK is shared through the file provider authority with a temporary
		// read grant; before that a plain file URI is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri apkUri = FileProvider.getUriForFile(mContext, "com.ixbelor.shanshanpendi.fileProvider", new File(mContext.getFilesDir(), mSaveApkName));
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(new File(mContext.getFilesDir(), mSaveApkName)), "application/vnd.android.package-archive");
		}
		
		return intent;
	}
	
	public void initDownNotification() {
		manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// On O and later a high-importance channel with id "1001" is created and assigned to the
		// builder.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			builder = new NotificationCompat.Builder(mContext, "update");
			String channelId = "1001";
			NotificationChannel channel=new NotificationChannel(channelId, "update", NotificationManager.IMPORTANCE_HIGH);
			manager.createNotificationChannel(channel);
			builder.setChannelId(channelId);
		}else {
			builder=new NotificationCompat.Builder(mContext);
		}
		builder.setSmallIcon(R.mipmap.ic_launcher);
		// Wraps an empty Intent as the tap action of the notification.
		mDownPendingIntent= PendingIntent.getActivity(mContext,0,new Intent(),0);

		builder.setAutoCancel(false);
		// Ongoing and not auto-cancelled, so the notification stays until it is cancelled by id.
		builder.setOngoing(true);
		builder.setContentTitle(mContext.getResources().getString(R.string.app_name)+"正在更新");
		builder.setContentText("正在下载");
		builder.setContentIntent(mDownPendingIntent);
		builder.setProgress(100,0,false);
		manager.notify(74562,builder.build());

	}

	/**
	 * 更新通知
	 * 
	 * @param rate 下载进度百分比
	 */
	public void updateDownNotification(int rate) {
		builder.setProgress(100,rate,false);
		builder.setContentText("正在下载" + rate + "%");
		manager.notify(74562,builder.build());
		// At 100% the notification is posted once with the percent text, then posted again with
		// the install title and text.
		if(rate==100){
			builder.setContentTitle("开始安装");
			builder.setContentText("安装中...");
			manager.notify(74562,builder.build());
		}
	}
	
}
