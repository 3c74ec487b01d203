/*
 * Downloads an update APK in the background and can resume it later, keeping the total and
 * downloaded byte counts in the DAO record so the next run continues with an HTTP range request.
 * After the download it checks the file's MD5 against the configured value and then offers
 * installation. onStartCommand reads the requested state from the intent and either interrupts the
 * running worker to pause or starts a new updateRunnable. The worker runs downloadUpdateFile and
 * posts results to updateHandler, which updates the progress notification or opens the install or
 * dialog screen. The static current_state is shared by the worker thread, the handler and later
 * start commands.
 */
package com.peltarel.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.peltarel.dao.UpdateDownInfoDao;
import com.peltarel.dialog.UpdateMessageDialog;
import com.peltarel.model.UpdateDownInfo;
import com.peltarel.utils.ELog;
import com.peltarel.utils.MD5Tool;
import com.peltarel.utils.NetworkUtils;
import com.peltarel.view.AppConfig;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class UpdateService extends Service {
	public static final String UPDATA_PATH = "download/melnotix/";
	private static final int DOWNLOAD_COMPLETE = 0;
	private final String TAG = UpdateService.class.getSimpleName();
	private static final int DOWNLOAD_FAIL = 1;
	private static final int DOWNLOAD_PAUSE = 2;
	public static final int DOWNLOAD_ING = 3;
	private static final int DOWNLOAD_START = 4;
	/**
	 * Volatile because the worker thread writes it and onStartCommand reads it on the main thread;
	 * -1 means no download has run in this process yet.
	 */
	public static volatile int current_state = -1;

	private String url = null;
	private String appName;

	private File updateDir = null;
	private File updateFile = null;

	private UpdateDownInfo updateDownInfo;
	private UpdateDownInfoDao updateDownInfoDao;
	// 通知栏
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private static final int NOTIFYACTION_ID = 10;
	// 通知栏跳转Intent
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	private boolean isShowNotification;
	private Context mContext;
	private Thread threadUpdata;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		init();
	}

	/**
	 * The URL and file name set here are defaults that onStartCommand replaces when the intent
	 * carries an upgrade_url; a missing DAO record is created and re-read so later size reads have
	 * a record.
	 */
	private void init() {
		url = "http://203.0.113.10//upgrade/peltarel.apk";
		appName = "peltarel.apk";
		updateDownInfoDao = UpdateDownInfoDao.getIntance();
		updateDownInfo = updateDownInfoDao.getUpdataDownInfo();
		if (updateDownInfo == null) {
			updateDownInfoDao.createDefaultTable();
			updateDownInfo = updateDownInfoDao.getUpdataDownInfo();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Defaults to DOWNLOAD_START, so a null intent, as on a service restart, still starts a
		// download.
		int state = DOWNLOAD_START;
		if (intent != null) {
			String tmpURL = intent.getStringExtra("upgrade_url");
			isShowNotification = intent.getBooleanExtra("isNotify", false);
			state = intent.getIntExtra("updata_state", DOWNLOAD_START);
			ELog.d("UpDateService",
					"isNotify=" + intent.getBooleanExtra("isNotify", false));
			// A non-empty URL extra also switches the saved file name, so the file checks below
			// use the second name.
			if (tmpURL != null && tmpURL.length() > 0) {
				url = tmpURL;
				appName = "melnotix.apk";
			}
		}

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 获得存储卡的路径
			updateDir = new File(Environment.getExternalStorageDirectory(),
					UPDATA_PATH);
			updateFile = new File(updateDir.getPath(), appName);
			if (updateFile.exists()) {
				ELog.d(getClass().getSimpleName(), "AppSize "
						+ updateDownInfo.getAppSize());
				int appSize = updateDownInfoDao.getUpdataDownInfo()
						.getAppSize();
				// 文件存在但未记录文件大小，则删除重新下载
				if (appSize == 0) {
					updateFile.delete();
				}
			}
		}

		if (isShowNotification) {
			showNotifyView();
		}
		// A pause only acts while the worker is alive; current_state is set before the interrupt
		// so the read loop sees the flag at its next chunk and returns.
		if (state == DOWNLOAD_PAUSE && threadUpdata != null
				&& threadUpdata.isAlive()) {
			current_state = DOWNLOAD_PAUSE;
			ELog.d(UpdateService.class.getSimpleName(), "手动暂停");
			threadUpdata.interrupt();
		}
		// A start command that arrives while a download is already running is ignored, so there is
		// never a second worker writing the same file.
		if (state == DOWNLOAD_START && current_state != DOWNLOAD_ING) {
			threadUpdata = new Thread(new updateRunnable());
			threadUpdata.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	// 从服务器获取安装文件
	public long downloadUpdateFile(String downloadUrl, File saveFile) {
		int downloadCount = 0;
		int currentSize = 0;
		// A downloaded size above zero from the DAO record means this call resumes an earlier
		// download instead of starting over.
		int totalSize = updateDownInfoDao.getUpdataDownInfo().getAppSize();
		currentSize = updateDownInfoDao.getUpdataDownInfo().getDownloadedSize();
		int totalPercent = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		RandomAccessFile randomAccessFile = null;
		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			if (currentSize > 0) {
				// For example, with 5000 of 20000 bytes saved, the header sent is
				// "bytes=5000-20000".
				httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-"
						+ totalSize);
			}
			// 设置连接超时10秒，读取超时20秒
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// Only a fresh download stores the content length as the app size; a resumed one keeps
			// the total recorded earlier.
			if (currentSize == 0) {
				totalSize = httpConnection.getContentLength();
				updateDownInfoDao.updateAppSize(totalSize);
			}
			// Mode "rwd" writes the content to storage on every write, so the bytes counted in
			// currentSize are already in the file when the finally block saves that count.
			randomAccessFile = new RandomAccessFile(saveFile, "rwd");
			is = httpConnection.getInputStream();
			byte[] buffer = new byte[1024 * 4];
			int length;
			// 跳到已下载的位置继续写入
			randomAccessFile.seek(currentSize);
			while ((length = is.read(buffer)) > 0) {
				if (current_state == DOWNLOAD_PAUSE) {// 手动暂停
					sendHandlerMsgOnPause(totalPercent);
					return 0;
				}

				randomAccessFile.write(buffer, 0, length);
				currentSize += length;
				// The long cast stops the int overflow that currentSize * 100 hits past about 21
				// MB; 10000 of 40000 bytes gives 25.
				totalPercent = (int) ((long) currentSize * 100 / totalSize);
				// The first chunk always updates the notification; after that an update needs the
				// percent to be at least downloadCount + 2, and the count only grows by one per
				// update, so a download resumed at 50% updates on every chunk until the count
				// catches up.
				if (downloadCount == 0 || totalPercent - 1 > downloadCount) {
					downloadCount += 1;
					if (isShowNotification) {
						updateNotifyInfo("爱蹭网-正在下载", totalPercent,
								R.drawable.ic_down_pause, updatePendingIntent);
					}
				}
			}
			// Only a normal end of stream reaches this line; the completion message is sent by the
			// runnable after it compares the saved sizes.
			current_state = DOWNLOAD_COMPLETE;
		} catch (Exception e) {
			e.printStackTrace();
			// With no network the error is treated as a pause, so the download can resume later
			// instead of being marked as failed.
			if (!NetworkUtils.isNetAble(mContext)) {// 断网
				sendHandlerMsgOnPause(totalPercent);
			} else {// 下载失败
				current_state = DOWNLOAD_FAIL;
				updateHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
		} finally {
			// The byte count is saved on every path, including pause and failure, so the next
			// start resumes from this offset.
			updateDownInfoDao.updateDownedSize(currentSize);
			try {
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
				if (is != null) {
					is.close();
				}
				if (randomAccessFile != null) {
					randomAccessFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The pause path returns 0 instead; the runnable ignores this value and reads both sizes
		// back from the DAO.
		return currentSize;
	}

	/**
	 * Built when the service object is created, so its messages are handled on the main thread;
	 * every message, whatever its type, ends with the service being stopped.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				handlerOnComplete();
				break;
			case DOWNLOAD_FAIL:
				if (isShowNotification) {
					ELog.d(UpdateService.class.getSimpleName(), "下载失败");
					updateNotifyInfo("爱蹭网-下载失败", 0, R.drawable.ic_down_play,
							updatePendingIntent);
				}
				break;
			case DOWNLOAD_PAUSE:
				current_state = DOWNLOAD_PAUSE;
				if (isShowNotification) {
					ELog.d(UpdateService.class.getSimpleName(), "暂停下载");
					// The progress arrives as the boxed Integer that sendHandlerMsgOnPause put in
					// obj.
					int progress = (Integer) msg.obj;
					// The notification's tap action is replaced with a start command to this
					// service, so tapping the paused notification resumes the download.
					updatePendingIntent = PendingIntent.getService(mContext, 0,
							startDownAction(DOWNLOAD_START),
							PendingIntent.FLAG_UPDATE_CURRENT);

					updateNotifyInfo("爱蹭网-暂停下载", progress,
							R.drawable.ic_down_play, updatePendingIntent);

					stopSelf();
				}
				break;
			}
			stopService(new Intent(mContext, UpdateService.class));
		}
	};

	private void handlerOnComplete() {
		// A file whose hash does not match clears the DAO record, so the next download starts
		// again from byte zero.
		if (checkMd5(updateFile)) {// 下载完成，判断下载文件的MD5
			if (isShowNotification) {// 通知栏提示
				Uri uri = Uri.fromFile(updateFile);
				updateIntent = new Intent(Intent.ACTION_VIEW);
				updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				updateIntent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				updatePendingIntent = PendingIntent.getActivity(mContext, 0,
						updateIntent, 0);
				// The installer opens right away; the notification also gets an intent to open it
				// again later.
				mContext.startActivity(updateIntent);
				updateNotifyInfo("爱蹭网-下载成功", 100, R.drawable.ic_down_play,
						updatePendingIntent);
			} else {// 系统弹框
				startUpDateMessageDialog();
			}
		} else {// 文件MD5校验失败，清空
			UpdateDownInfoDao.getIntance().clearUpdataDownInfo();
			Intent updateIntent = new Intent(mContext,
					UpdateMessageDialog.class);
			updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			updateIntent.putExtra("isCheck", true);
			updateIntent.putExtra("isDownFail", true);
			mContext.startActivity(updateIntent);
		}
	}

	/**
	 * 定义启动系统更新对话框,或者通知消息提示
	 */
	private void startUpDateMessageDialog() {
		// When no process with the app's name is running, a plain "new version" notification is
		// shown instead of the dialog.
		if (appIsRunning()) {
			Intent updateIntent = new Intent(mContext,
					UpdateMessageDialog.class);
			updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			updateIntent.putExtra("filePath", updateFile.getAbsolutePath());
			updateIntent.putExtra("type", "安装");
			mContext.startActivity(updateIntent);
		} else {
			ELog.d("UpdateService", "no running");
			showUpdataNotify();
		}
	}

	private boolean checkMd5(File file) {
		String fileMD5 = MD5Tool.getFileMD5(file);
		// A null or empty hash counts as a mismatch.
		if (TextUtils.isEmpty(fileMD5)) {
			return false;
		} else {
			return AppConfig.getIntance().getAppMD5().equals(fileMD5);
		}
	}

	/**
	 * Returns true if any running process has the app's process name.
	 */
	private boolean appIsRunning() {
		boolean flag = false;
		ActivityManager mActivityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcess = mActivityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : appProcess) {
			if (info.processName.equals("com.peltarel.view")) {
				flag = true;
			}
		}
		return flag;
	}

	// 通知栏显示进度条
	private void showNotifyView() {
		// Must run before updateNotifyInfo, which uses updateNotification and its contentView; the
		// button sends a pause command to this service and tapping the body opens MainActivity.
		updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		updateNotification = new Notification();
		updateNotification.icon = com.melnotix.chat.R.drawable.ic_launcher;

		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.notify_update_down);
		updateNotification.contentView = contentView;
		contentView.setTextViewText(R.id.tv_notify_update_title, "爱蹭网");
		contentView.setProgressBar(R.id.bar_updata_down, 100, 0, false);
		PendingIntent pendingIntent = PendingIntent.getService(mContext, 0,
				startDownAction(DOWNLOAD_PAUSE), PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.iv_update_start, pendingIntent);
		updatePendingIntent = PendingIntent.getActivity(mContext, 0,
				setStartActivityIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
		updateNotification.contentIntent = updatePendingIntent;
		updateNotificationManager.notify(NOTIFYACTION_ID, updateNotification);
	}

	/**
	 * The progress is put in obj and read back in the handler's pause case.
	 */
	private void sendHandlerMsgOnPause(int progress) {
		Message message = new Message();
		message.what = DOWNLOAD_PAUSE;
		message.obj = progress;
		updateHandler.sendMessage(message);
	}

	/**
	 * 显示通知栏进度条
	 * 
	 * @param title
	 *            主标题
	 * @param progress
	 *            进度
	 * @param isPause
	 *            开始/暂停状态
	 * @param startAction
	 *            执行行为
	 */
	private void updateNotifyInfo(String title, int progress, int isPause, PendingIntent startAction) {
		updateNotification.contentView.setProgressBar(R.id.bar_updata_down,
				100, progress, false);
		updateNotification.contentView
				.setTextViewText(R.id.tv_notify_update_title, title);
		updateNotification.contentView.setTextViewText(
				R.id.tv_notify_updata_progress, progress + "%");
		updateNotification.contentView
				.setImageViewResource(R.id.iv_update_start, isPause);
		// At 100% the pause and play button is hidden, since there is nothing left to pause or
		// resume.
		if (progress == 100) {
			updateNotification.contentView.setViewVisibility(
					R.id.iv_update_start, View.INVISIBLE);
		} else {
			updateNotification.contentView.setViewVisibility(
					R.id.iv_update_start, View.VISIBLE);
		}
		updateNotification.contentIntent = startAction;
		updateNotificationManager.notify(NOTIFYACTION_ID, updateNotification);
	}

	/**
	 * The launcher category together with FLAG_ACTIVITY_RESET_TASK_IF_NEEDED brings an existing
	 * task to the front instead of starting a fresh one.
	 */
	private Intent setStartActivityIntent() {
		Intent updateIntent = new Intent(this, MainActivity.class);
		updateIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		updateIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		return updateIntent;
	}

	/**
	 * Sets isNotify to true, so a command sent from the notification keeps showing and updating
	 * the notification.
	 */
	private Intent startDownAction(int state) {
		Intent updateIntent = new Intent(mContext, UpdateService.class);
		updateIntent.putExtra("isNotify", true);
		updateIntent.putExtra("updata_state", state);
		return updateIntent;
	}

	private void showUpdataNotify() {

		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		Notification notification = new Notification();

		// 默认提示音
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.icon = com.melnotix.chat.R.drawable.ic_launcher;
		notification.tickerText = "发现新版本！";

		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				setStartActivityIntent(), 0);

		notification.setLatestEventInfo(mContext, "发现新版本！",
				"本次更新免流量,小伙伴们都更新了", contentIntent);
		// Uses id 110, separate from the progress notification's id 10, so it does not replace
		// that notification.
		manager.notify(110, notification);
	}

	/**
	 * Its message is taken from the pool when the runnable is built in onStartCommand; a missing
	 * file clears the DAO record first, so the download starts from byte zero.
	 */
	class updateRunnable implements Runnable {
		Message message = updateHandler.obtainMessage();

		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			current_state = DOWNLOAD_ING;
			try {
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateDownInfoDao.clearUpdataDownInfo();
					updateFile.createNewFile();
				}
				downloadUpdateFile(url, updateFile);
				// 已下载大小等于文件大小时视为下载完成
				int totalSize = updateDownInfoDao.getUpdataDownInfo().getAppSize();
				int currentSize = updateDownInfoDao.getUpdataDownInfo()
						.getDownloadedSize();
				// A paused or failed run leaves the downloaded size below the total, so no
				// completion message is sent; for example, 8000 of 20000 bytes is not complete.
				if (currentSize - totalSize == 0) {
					updateHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				current_state = DOWNLOAD_FAIL;
				message.what = DOWNLOAD_FAIL;
				updateHandler.sendMessage(message);
			}
		}
	}
}
