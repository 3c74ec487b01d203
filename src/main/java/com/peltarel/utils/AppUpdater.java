/*
 * Checks a server for a newer app version on a background thread and reacts to the result.
 * getServerVersion reads the first object of a JSON array into newVerCode and the public static
 * fields, and stores the MD5 and GPS URLs in AppConfig. checkToUpdate then compares newVerCode
 * with the installed version code. If the server is newer, it sets the new-version flags and calls
 * startUpdateService or opens UpdateMessageDialog; otherwise it resets those flags. An optional
 * Handler receives 2 for "no new version" and 3 for no network or a failed check.
 */
package com.peltarel.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.peltarel.dao.UpdateDownInfoDao;
import com.peltarel.dialog.UpdateMessageDialog;
import com.peltarel.model.ApkInfo;
import com.peltarel.model.UpdateDownInfo;
import com.peltarel.request.RequestFactory;
import com.peltarel.service.UpdateService;
import com.peltarel.view.AppConfig;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUpdater {
	
	private static final String TAG = "Update";
	/**
	 * The path is relative to the external storage root, so the download lives at
	 * <root>/download/melnotix/peltarel.apk; checkToUpdate and startUpdateService both use this
	 * location.
	 */
	private static final String /** 下载地址 **/ APPDOWN_PATH = "download/melnotix/";
	private String downPath = "https://203.0.113.10//upgrade/";// /** 版本信息地址 **/
	private String appName = "peltarel.apk"; //安装包文件名
	private String appVersion = "version.json";
	/**
	 * getServerVersion sets this; it is -1 after a parse failure and keeps 0 until a check
	 * succeeds.
	 */
	private int newVerCode = 0;
	/**
	 * The public static fields outlive this instance and keep the values from the last parsed
	 * server response.
	 */
	public static String newVerName = "";
	public static String size="";
	private Activity _activity = null;
	private Handler myHandler = null;
	public static String mUpdateDetails=null;
	public static boolean mustUpdate =false;
	private boolean mShowToast =false;
	/**
	 * When true, a found update always goes to startUpdateService, skipping the ignore-count and
	 * network-type checks.
	 */
	private boolean isCheck = false;

	public AppUpdater(Activity activity) {
		_activity = activity;
	}

	public AppUpdater(Activity activity, boolean isShowToast, Handler handler) {
		_activity = activity;
		myHandler = handler;
		mShowToast = isShowToast;
	}
	
	public void setCheck(boolean flag){
		isCheck = flag;
	}
	/**
	 * 检查升级
	 */
	public void checkUpdate() {
		// The check runs off the calling thread because getServerVersion makes a network request;
		// every call starts a new thread.
		Thread thread = new Thread(runnableUpdata);
		thread.start();
	}
	
	/**
	 * 升级忽略提示的时间
	 */
	private final int IGNORE_TIME = 6;

	@SuppressLint("ShowToast")
	private void checkToUpdate() {
		// Having no network reports the same code, 3, as a server failure.
		if(!NetworkUtils.isNetAble(_activity)){
			if (null != myHandler) {
				myHandler.sendEmptyMessage(3);// 服务器维护中
			}
			return ;
		}
		try {
			// The result is also true for an empty array; newVerCode then keeps its earlier value
			// (0 on a new instance), so the comparison below goes to the no-update branch.
			if (getServerVersion()) {
				ELog.d(TAG, "有新版本");
				int vercode = CurrentVersionUtils.getVerCode(_activity);
				if (vercode != -1) {
					if (newVerCode > vercode) {
						AppConfig.getIntance().setIsHasNewVersion(true);
						//使用广播发送到显示个人中心发现
						UILauncherUtil.getIntance().sendUpdataNotifyBrocast(_activity);
						// When the server is more than one version ahead, a downloaded file may
						// hold an in-between version. For example, with 5 installed, 8 on the
						// server and a file reporting 6, the stored download info is cleared so
						// the file is not offered for install.
						if(newVerCode - vercode>1){
							ApkInfo verInfo = CurrentVersionUtils.getApkVersionOnFile(_activity, Environment.getExternalStorageDirectory()+"/"+APPDOWN_PATH+appName);
							if(verInfo!=null &&verInfo.getVersionCode()!=newVerCode){
								//存在比当前版本更新的文件,但不是最新的版本
								UpdateDownInfoDao.getIntance().clearUpdataDownInfo();
							}
						}
						if (isCheck) {
							RuntimeUtils.isShowNotification = true;
							//从个人中心检查更新而且是最新的版本
							startUpdateService();
						} else {
							// With the ignore count at 6 or more, the automatic path does nothing.
							if(AppConfig.getIntance().getIgnoreUpdateTime()<IGNORE_TIME){//忽略更新的时间
								// On Wi-Fi the download starts silently unless UpdateService is
								// already downloading; on other networks the dialog asks the user
								// first.
								if(NetworkUtils.isConnectWifi(_activity)){//判断网络类型
									RuntimeUtils.isShowNotification = false;
									if(UpdateService.current_state != UpdateService.DOWNLOAD_ING){// 正在下载时不再启动
										startUpdateService();
									} 
								}else{
									//提示用户的对话框
									Intent intent = new Intent(_activity, UpdateMessageDialog.class);
									_activity.startActivity(intent);
								}
							}
						}
					}else{
						//当前版本高于或等于服务端版本,则认为插件已更新成功
						UpdateDownInfoDao.getIntance().clearUpdataDownInfo();
						AppConfig.getIntance().setIsHasNewVersion(false);
						AppConfig.getIntance().setIsClickNewVersion(false);
						AppConfig.getIntance().setIsClickPersonalNewVersion(false);
						AppConfig.getIntance().setMD5("");//清除MD5
						// The no-new-version message is sent only when the toast flag was given
						// and a handler exists.
						if(mShowToast & (myHandler!=null)){
							myHandler.sendEmptyMessage(2);// 没有新版本
						}
					}
				}
			} else if (null != myHandler) {
				myHandler.sendEmptyMessage(3);// 服务器维护中
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (null != myHandler) {
				// Any exception during the check is reported as code 3.
				myHandler.sendEmptyMessage(3);// 服务器维护中
			}
		}
	}

	private void startUpdateService(){
		//判断是否有下载完成的安装包，有就提示安装
		File downFile = new File(Environment.getExternalStorageDirectory(), APPDOWN_PATH);
		File fileSave = new File(downFile.getPath(), appName);
		// Clearing the download info when the file is missing leaves appSize at 0, which rules out
		// the install branch below.
		if(!fileSave.exists()){
			//文件不存在,清除插件下载信息
			UpdateDownInfoDao.getIntance().clearUpdataDownInfo();
		}
		UpdateDownInfo downInfo =  UpdateDownInfoDao.getIntance().getUpdataDownInfo();
		int appSize = 0;
		if(downInfo!=null)
		{
			appSize = downInfo.getAppSize();
		}
		// The download counts as complete only if the file size equals the stored size. For
		// example, a stored 1048576 against a 524288-byte file is partial and falls through to the
		// dialog or the service.
		if(fileSave.exists() && appSize!=0 && (fileSave.length() == appSize)){//文件已下载，但未安装
			Intent intent = new Intent(_activity, UpdateMessageDialog.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("filePath", fileSave.getAbsolutePath());
			intent.putExtra("type", "安装");
			_activity.startActivity(intent);
		}else if (isCheck) {
			Intent intent = new Intent(_activity, UpdateMessageDialog.class);
			intent.putExtra("isCheck", isCheck);
			_activity.startActivity(intent);
		} else{
			Intent intent = new Intent(_activity,UpdateService.class);
			// The service receives the RuntimeUtils.isShowNotification value set just before this
			// call.
			intent.putExtra("isNotify", RuntimeUtils.isShowNotification);
			_activity.startService(intent);
		}
	}

	private Runnable runnableUpdata = new Runnable() {
		@Override
		public void run() {
			checkToUpdate();
		}
	};
	/***
	 * 获得服务器的最新的版本 
	 * @return 是否能获取新版本信息
	 * **/
	private boolean getServerVersion() {

		String newVerJSON = null;
		try {
			newVerJSON = RequestFactory.getUpdataVerJSON(downPath + appVersion);
			if (newVerJSON != null) {
				JSONArray jsonArray = new JSONArray(newVerJSON);
				// Only the first array element is read.
				if (jsonArray.length() > 0) {
					JSONObject obj = jsonArray.getJSONObject(0);
					try {
						newVerCode = Integer.parseInt(obj.getString("verCode"));
						newVerName = obj.getString("verName");
						mUpdateDetails = obj.getString("updateDetails");
						// The key is read as "mustUpate"; when it is absent or null, mustUpdate is
						// false.
						mustUpdate = obj.isNull("mustUpate")? false:obj.getBoolean("mustUpate");
						size = obj.getString("size");
						String gpsurl = obj.isNull("gpsurl")?"":obj.getString("gpsurl");
						// A missing required key throws into the inner catch, which resets only
						// newVerCode, newVerName and mUpdateDetails; mustUpdate, size and any MD5
						// already stored keep their new values.
						AppConfig.getIntance().setMD5(obj.getString("md5"));
						paserGpsApiUrl(obj.getString("appname"),gpsurl);
					} catch (Exception e) {
						e.printStackTrace();
						newVerCode = -1;
						newVerName = "";
						mUpdateDetails = "";
						return false;
					}
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	
	/**
	 * 解析GPS接口地址，appname字段以#分隔，第二段为GPS服务器地址
	 * @param appNameOrCorrectGpsIP
	 * @param wapgpsIP
	 */
	private void paserGpsApiUrl(String appNameOrCorrectGpsIP,String wapgpsIP){
		// The second GPS URL is stored every time, even when gpsurl was null and is therefore
		// empty.
		AppConfig.getIntance().setGPSApiUrl1(wapgpsIP);
		if(!TextUtils.isEmpty(appNameOrCorrectGpsIP)){
			// For example, "peltarel#host:8080" sets "host:8080" as the GPS API URL; a value with
			// no '#' or an empty second part leaves the earlier URL unchanged.
			String[] strings = appNameOrCorrectGpsIP.split("#");
			if(strings.length >= 2 && !TextUtils.isEmpty(strings[1])){
				AppConfig.getIntance().setGPSApiUrl(strings[1]);
			}
		}
	}
	
	
}
