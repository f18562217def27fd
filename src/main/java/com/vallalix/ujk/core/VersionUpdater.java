/*
 * Offers an app update and, if the user accepts, downloads the new APK with progress shown in a
 * notification, then launches the system installer. checkVersion stores the version name,
 * description and URL in the one shared instance and opens the dialog. The dialog's confirm button
 * calls downApkFile, which streams the file on a new thread into the app's files directory and
 * posts progress through updateDownNotification. The installer starts only when
 * isSignedLikeInstalledApp finds matching signatures, and the notification is cancelled afterwards
 * either way.
 */
package com.vallalix.ujk.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ixbelor.shanshanpendi.R;
import com.yuntongxun.ecdemo.common.dialog.ECAlertDialog;
import com.vallalix.ujk.utils.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class VersionUpdater {
	private static VersionUpdater sUpdateOperater;
	private Context mContext;
	private String mNewVerName;
	private String mNewFeature;
	private String mDownloadUrl;
	private String mSaveApkName;
	private Notification mDownNotification;
	private RemoteViews mContentView;
	private PendingIntent mDownPendingIntent;

	private VersionUpdater(Context context) {
		mContext = context;
	}

	/**
	 * Creates the instance once and builds its notification template with the first context given.
	 * Later calls only swap in the new context, which the dialog, the download and the
	 * notifications then use.
	 */
	public static VersionUpdater getInstance(Context context) {
		if (sUpdateOperater == null) {
			sUpdateOperater = new VersionUpdater(context);
			sUpdateOperater.initDownNotification();
		}
		sUpdateOperater.mContext = context;
		return sUpdateOperater;
	}

	/**
	 * Does nothing when isUpdate is false. Otherwise the values are kept in fields, because the
	 * dialog's button reads mDownloadUrl later.
	 */
	public void checkVersion(boolean isUpdate,String newVerName,String desc,String downloadUrl) {
		if (isUpdate) {
			this.mNewVerName = newVerName;
			this.mNewFeature = desc;
			this.mDownloadUrl = downloadUrl;
			this.showUpdateDailog();
		}
	}

	private void showUpdateDailog() {
		// For example, version "2.1" with description "Bug fixes" gives "v2.1", a blank line, then
		// "Bug fixes".
		String message = "v" + mNewVerName + "\n\n" + mNewFeature;
		ECAlertDialog buildAlert = ECAlertDialog.buildAlert(mContext, message, "下次再说", "立即更新",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// do nothing
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downApkFile(mDownloadUrl);
						Toast.makeText(mContext, "正在下载安装包...", Toast.LENGTH_SHORT).show();
					}
				});
		buildAlert.setTitle("发现新版本");
		buildAlert.show();
	}

	/**
	 * Builds an HTTP/1.1 client with a UTF-8 content charset and a thread-safe connection manager
	 * that registers http on port 80 and https on port 443. If any step throws, a default client
	 * is returned instead.
	 */
	public HttpClient getNewHttpClient() {

        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }

	private void downApkFile(final String downloadUrl) {
		// A null or empty URL is ignored: no thread starts.
		if (!TextUtils.isEmpty(downloadUrl)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					 HttpClient client = getNewHttpClient();
					HttpGet get = new HttpGet(downloadUrl);
					try {
						HttpResponse response = client.execute(get);
						HttpEntity entity = response.getEntity();
						long length = entity.getContentLength();
						// A body under 5000 bytes, or one of unknown length (which the entity
						// reports as a negative number), skips the write, the install and the
						// notification cancel.
						if (length >= 5000) {
							InputStream is = entity.getContent();
							FileOutputStream fileOutputStream = null;
							if (is != null) {
								try {
								File fileDir = mContext.getFilesDir();
								if (!fileDir.exists()) {
									fileDir.mkdirs();
								}
								// The name is computed once as the package name plus ".apk", and
								// isSignedLikeInstalledApp and getInstallIntent rebuild the same
								// path from it.
								if (TextUtils.isEmpty(mSaveApkName)) {
									PackageInfo packageInfo = AppUtil.getPackageInfo(mContext);
									mSaveApkName = packageInfo.packageName + ".apk";
								}
								File file = new File(fileDir, mSaveApkName);
								fileOutputStream = new FileOutputStream(file);
								// the installer reads it by its file: address
								file.setReadable(true, false);
								byte[] buf = new byte[1024];
								int ch = -1;
								long count = 0;
								int percentageRec = 0;// 百分比记录
								updateDownNotification(0);
								while ((ch = is.read(buf)) != -1) {
									fileOutputStream.write(buf, 0, ch);
									count += ch;
									// The percentage is truncated: with a length of 200000, 3000
									// bytes read gives 1.5, so 1. The notification is reposted
									// only when the value rises.
									int percentage = (int) (count / (double) length * 100);
									if (percentage > percentageRec) {
										updateDownNotification(percentage);
										percentageRec = percentage;
									}
								}
								} finally {
									// Both streams are closed even when a read or write throws;
									// the IOException then reaches the outer catch and the install
									// step is skipped.
									if (fileOutputStream != null) {
										fileOutputStream.close();
									}
									is.close();
								}
							}
							if (isSignedLikeInstalledApp()) {
								installApk();
							}
							NotificationManager manager = (NotificationManager) mContext
									.getSystemService(Context.NOTIFICATION_SERVICE);
							// Uses the same id that updateDownNotification posts under.
							manager.cancel(R.id.downing_notices);
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private void installApk() {
		mContext.startActivity(getInstallIntent());
	}

	/**
	 * True only when the archive parses, carries at least one signature, and its signature array
	 * equals the installed package's array in the same order. An unreadable file or a missing
	 * package gives false.
	 */
	private boolean isSignedLikeInstalledApp() {
		File apk = new File(mContext.getFilesDir(), mSaveApkName);
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return archive != null && archive.signatures != null && archive.signatures.length > 0
					&& installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private Intent getInstallIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because mContext may not be an Activity, and such a context can start an activity
		// only in a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri data = Uri.fromFile(new File(mContext.getFilesDir(), mSaveApkName));
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(data, type);
		return intent;
	}

	// ------------------------------------------notification---------------------------------------------
	public void initDownNotification() {
		// Built once and reused by every progress update; it is marked ongoing and wraps an empty
		// intent as its content action.
		mDownNotification = new Notification(android.R.drawable.stat_sys_download, "", System.currentTimeMillis());
		mDownNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mDownNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mContentView = new RemoteViews(mContext.getPackageName(), R.layout.down_progressbar);
		mContentView.setImageViewResource(R.id.img_down_ico, R.mipmap.ic_launcher);
		Intent intent = new Intent();
		mDownPendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
	}

	/**
	 * Each call sets the text to "N%" and the bar to N out of 100, then reposts under the fixed id
	 * R.id.downing_notices, so it replaces the previous notification instead of adding another.
	 */
	public void updateDownNotification(int progress) {
		mContentView.setTextViewText(R.id.txt_jindu, progress + "%");
		mContentView.setProgressBar(R.id.progbar_down, 100, progress, false);
		mDownNotification.contentView = mContentView;
		mDownNotification.contentIntent = mDownPendingIntent;
		mDownNotification.tickerText = mContext.getString(com.uuch.adlibrary.R.string.app_name);
		NotificationManager manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(R.id.downing_notices, mDownNotification);
	}
}
