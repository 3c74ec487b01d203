/*
 * Measures download speed by streaming a file from the first usable URL in a fixed list for up to
 * six seconds, writing the data to a temporary cache file that is then deleted. SpeedTask reads in
 * the background and adds to a byte counter, while a Timer samples that counter every second and a
 * second task ends the run at six seconds. Listeners, held in a static list shared by all
 * instances, get each sample through onDoing and, when the task ends, the sum of samples divided
 * by six through onDone. The reader, the timer tasks, stopTest and downLoadTest all coordinate
 * through speedAction.
 */
package com.peltarel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.peltarel.manager.NetComm;
import com.peltarel.view.DemoApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SpeedTestUtil {
	private static final String TAG = "SpeedTest";
	/**
	 * ACTION_START while a test runs; ACTION_DOED when the six-second task ended it, ACTION_STOP
	 * after stopTest, ACTION_FAIL after an I/O error or when every URL failed. Any value other
	 * than ACTION_START lets downLoadTest begin a new run.
	 */
	private int speedAction = 0;
	/**
	 * Bytes read since the last sample; the download thread adds to it and the timer thread resets
	 * it, both under the instance lock.
	 */
	private int currContent = 0;
	private final int SPEED_TIME = 1000 * 6;
	private Timer timer;
	private TimerDonedTask timerDonedTask;
	private TimerDoingTask timerDoingTask;
	/**
	 * One entry per one-second tick, capped at six by TimerDoingTask.
	 */
	private List<Integer> speedAvg = new ArrayList<Integer>();
	private final int ACTION_START = 1;
	private final int ACTION_DOED = 2;
	private final int ACTION_FAIL = 3;
	private final int ACTION_STOP = 4;
	private final String SPEED_TEST_URL = "http://assets.speedtest.example/assets/speedtesting.jpg";
	/**
	 * Tried in order; the next entry is used only when the current one reports no length, returns
	 * status 400 or higher, or throws.
	 */
	private final String[] SPEED_TEST_APK_URL = new String[] {
			"http://apk.r1.market.hiapk.com/data/upload/2015/01_20/16/com.moji.mjweather_164801.apk",
			"http://dldir1.qq.com/weixin/android/weixin610android540.apk",
			"http://down.360safe.com/360mse/f/360fmse_js010001.apk",
			SPEED_TEST_URL };

	public interface DownLoadListener {
		public void onDoing(int speed);

		public void onDone(int avgSpeed);
		
		public void clearParams();
	}
	
	public interface UpLoadListener {
		public void onDoing(int speed);

		public void onDone(int avgSpeed);
	}
	
	private static List<DownLoadListener> downLoadListeners = new ArrayList<DownLoadListener>();

	public void downLoadTest(Context cx,DownLoadListener listener) {
		// clearParams runs before the running check, so a listener is reset even when the call is
		// ignored because a test is already running.
		listener.clearParams();
		if(speedAction == ACTION_START){
			return;
		}
		if(!downLoadListeners.contains(listener)){
			downLoadListeners.add(listener);
		}
		// Without a network every registered listener gets onDone(0) at once, and speedAction is
		// left unchanged.
		if (!RuntimeUtils.isNetworkAvailable(cx)) {
			sendMsgOnDone(0);
			return;
		}
		speedAction = ACTION_START;
		// An earlier run's last ticks may have added samples after it cleared them.
		speedAvg.clear();
		SpeedTask asyncTask = new SpeedTask();
		asyncTask.execute(SPEED_TEST_APK_URL);
		// The timer and tasks are only created here; measureSpeed schedules them once a response
		// is accepted.
		timer = new Timer();
		timerDonedTask = new TimerDonedTask();
		timerDoingTask = new TimerDoingTask();
	}

	public synchronized void stopTest() {
		// The read loop ends at its next chunk, and onPostExecute then cancels the timers without
		// calling onDone.
		speedAction = ACTION_STOP;
	}

	private void sendMsgOnDone(int totalContent) {
		// The total is always divided by 6, however many samples exist: samples 0 and five of
		// 120000 give 600000 and onDone(100000); a download that ended after samples 0, 90000 and
		// 90000 gives 30000.
		for (int i = 0; i < downLoadListeners.size(); i++) {
			downLoadListeners.get(i).onDone(totalContent / 6);
		}
	}

	private float measureSpeed( String... httpUrl) {
		int retryTime = 0;
		HttpURLConnection conn = null;
		FileOutputStream fileOutput = null;
		InputStream input = null;
		String fileName = "temp.zip";
		File file = createTempFile(fileName);
		while (retryTime < httpUrl.length) {
			ELog.d("retryTime=" + retryTime);
			try {
				byte[] buf = new byte[256];
				conn = createHttpConn(httpUrl[retryTime]);
				// A zero or unknown (-1) Content-Length moves on to the next URL without reading.
				if (conn.getContentLength() <= 0) {
					retryTime++;
					continue;
				}
				input = conn.getInputStream();
				fileOutput = new FileOutputStream(file);
				conn.connect();
				if (conn.getResponseCode() >= 400) {
					retryTime++;
					continue;
				} else {
					// The timers start only after a usable response, so connection setup is not
					// part of the six seconds.
					startSpeedTimer();
					while (input != null) {
						int readsize = input.read(buf);
						if (readsize <= 0) {
							break;
						}
						// Checked after every read, so the timeout or stopTest ends the download
						// within one 256-byte chunk.
						if (speedAction == ACTION_DOED || speedAction == ACTION_STOP) {
							ELog.d("speed conn doed");
							break;
						}
						fileOutput.write(buf, 0, readsize);
						synchronized (this) {
							currContent+=readsize;
						}
					}
				}
				// The loop ends at the first usable URL, whether its stream ran out or the state
				// changed.
				break;
			} catch (IOException e) {
				e.printStackTrace();
				cancelSpeedTimer();
				/* 请求错误，重置定时器 */
				resetSpeedTimer();
				// A cancelled Timer cannot schedule again, so resetSpeedTimer supplies a new,
				// unscheduled Timer and tasks for the next URL.
				retryTime++;
				speedAction = this.ACTION_FAIL;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}

				try {
					if (fileOutput != null) {
						fileOutput.close();
					}
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				ELog.d("下载文件大小=" + file.length());
				// The file only receives the data; it is deleted after every attempt.
				if (file.exists()) {
					file.delete();
				}
			}
		}
		// Running out of URLs while still started marks the run failed; the returned value is this
		// state code, which onPostExecute does not read.
		if (retryTime >= httpUrl.length && speedAction == ACTION_START) {
			speedAction = ACTION_FAIL;
		}
		return speedAction;
	}
	
	private void resetSpeedTimer() {
		timer = new Timer();
		timerDonedTask = new TimerDonedTask();
		timerDoingTask = new TimerDoingTask();
	}

	private void startSpeedTimer() {
		// The end task fires at 6000 ms; the sampling task fires at 0, 1000 … 5000 ms, filling six
		// samples, and later ticks return at once.
		timer.schedule(timerDonedTask, SPEED_TIME);
		timer.schedule(timerDoingTask, 0, 1000);
	}

	synchronized private void cancelSpeedTimer() {
		if (timer != null) {
			timer.cancel();
		}
		if (timerDoingTask != null) {
			timerDonedTask.cancel();
		}
		if (timerDoingTask != null) {
			timerDoingTask.cancel();
		}
		// With the fields nulled, repeated calls from the timer thread and the task thread only
		// cancel once.
		timer = null;
		timerDonedTask = null;
		timerDoingTask = null;
	}

	//创建连接
	private HttpURLConnection createHttpConn(String urlString) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Asking for identity encoding keeps the body uncompressed, so Content-Length and the
		// counted bytes both match the raw body.
		conn.setRequestProperty("Accept-Encoding", "identity");
		conn.setConnectTimeout(3000);
		conn.setReadTimeout(SPEED_TIME);
		
		return conn;
	}

	//创建文件
	private File createTempFile(String fileName) {
		// The cache directory is created if missing; every attempt reuses the same file name
		// inside it.
		File tmpFile = new File(
				RuntimeUtils.getCachePath(DemoApplication.getInstance()));
		if (!tmpFile.exists()) {
			tmpFile.mkdir();
		}
		return new File(tmpFile.getAbsolutePath() + "/" + fileName);
	}
	
	private class TimerDoingTask extends TimerTask {
		@Override
		public void run() {
			// Six samples fill the measuring window, so ticks after that add nothing.
			if(speedAvg.size() == 6){
				return;
			}
			int content;
			// Resetting the counter after each tick makes every sample hold the bytes received in
			// roughly the last second. The listeners are called outside the lock, as they may
			// block, and the download must not wait for them.
			synchronized (SpeedTestUtil.this) {
				content = currContent;
				currContent = 0;
			}
			for (int i = 0; i < downLoadListeners.size(); i++) {
				downLoadListeners.get(i).onDoing(content);
			}
			ELog.d("每次下载量="+content);
			speedAvg.add(content);
		}
	}

	private class TimerDonedTask extends TimerTask {
		@Override
		public void run() {
			ELog.d("speed is time out");
			// DOED ends the read loop; cancelling stops the sampling task as well.
			speedAction = ACTION_DOED;
			cancelSpeedTimer();
		}
	}
	
	private class SpeedTask extends
			AsyncTask<String, Integer, Float> {
		@Override
		protected Float doInBackground(String... params) {
			return measureSpeed(params);
		}

		@Override
		protected void onPostExecute(Float result) {
			// Runs on the main thread after measureSpeed returns; the samples and counter are
			// cleared so the next run starts from zero.
			if(speedAction != ACTION_STOP){
				int totalContent = 0;
				for (int i = 0; i < speedAvg.size(); i++) {
					totalContent += speedAvg.get(i);
				}
				ELog.d("平均值:"+totalContent/6);
				sendMsgOnDone(totalContent);
				speedAvg.clear();
				currContent = 0;
			}else{
				cancelSpeedTimer();
			}
		}
	}

	private float speedTestWeb(String... url) {
		float mSpeedContent = 0;
		HttpClient httpclient = new DefaultHttpClient();
		NetComm.useSystemProxy(httpclient);
		// Prepare a request object
		int retryTime = 0;
		while (retryTime < url.length) {
			try {
				ELog.d(url[retryTime] + "尝试次数" + retryTime);
				HttpGet httpget = new HttpGet(url[retryTime]);
				HttpResponse response = httpclient.execute(httpget);
				StatusLine statusLine = response.getStatusLine();
				if (statusLine.getStatusCode() == 200) {
					long startTime = System.currentTimeMillis();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					response.getEntity().writeTo(out);
					String responseString = out.toString();
					out.close();
					ELog.d(responseString.getBytes().length + "长度");
					long totalTime = System.currentTimeMillis() - startTime;
					if (totalTime == 0) {
						totalTime = 1;
					}
					mSpeedContent = responseString.getBytes().length
							/ totalTime * 1000;
					speedAction = ACTION_DOED;
					break;
				} else {
					// Closes the response stream.
					response.getEntity().getContent().close();
					retryTime++;
					throw new IOException(statusLine.getReasonPhrase());
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				retryTime++;
				speedAction = ACTION_FAIL;
			} catch (IOException e) {
				e.printStackTrace();
				retryTime++;
				speedAction = ACTION_FAIL;
			}
		}
		return mSpeedContent;
	}
	
	public void upLoadTest(Context context,UpLoadListener listener){
		byte[] imageByte = null;
		try {
			InputStream is = context.getAssets().open("guid2.png");
			Bitmap image = BitmapFactory.decodeStream(is);
			is.close();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			imageByte = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		int length = imageByte.length;
		long start = System.currentTimeMillis();
	}
	
	public void removeSpeedListener(DownLoadListener listener){
		// The list is static, so a listener keeps getting callbacks from every instance and run
		// until it is removed here.
		if(downLoadListeners.contains(listener)){
			downLoadListeners.remove(listener);
		}
	}
}
