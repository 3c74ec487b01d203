/*
 * Provides app-wide helpers from one lazily created instance: screen metrics from the
 * application's DisplayMetrics, dp/px conversion, parsing of a Message/Code/data JSON reply into
 * an IParse callback, and upload of error logs. The upload has three stages. uploadErrorMsg reads
 * every file in the log directory on a new thread. readFromFile turns each file into a JSON object
 * by regex. sendData posts the resulting array back through handler, which queues a POST on
 * NetManager's shared RequestEngine.
 */
package com.peltarel.manager;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.peltarel.interfaces.IErrorMsgUpload;
import com.peltarel.interfaces.IParse;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.view.DemoApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolsManager {

	private static ToolsManager instance = null;

	/**
	 * Filled in the constructor; each metrics getter reloads it from the application only when it
	 * is null.
	 */
	private DisplayMetrics dm;
	
	/**
	 * A Handler built without a Looper binds to the looper of the constructing thread, which is
	 * the thread that first calls getInstance(). sendData's runnable therefore runs there, not on
	 * the upload thread.
	 */
	private Handler handler = new Handler();
	
	private ToolsManager(Context context) {
		this.dm = context.getResources().getDisplayMetrics();

	}

	public static ToolsManager getInstance() {
		if (instance == null) {
			instance = new ToolsManager(DemoApplication.getInstance());
		}
		return instance;
	}

	public int getScreenWidth() {
		if(dm == null){
			dm = DemoApplication.getInstance().getResources().getDisplayMetrics();
		}
		return dm.widthPixels;
	}

	public int getScreenHeight() {
		if(dm == null){
			dm = DemoApplication.getInstance().getResources().getDisplayMetrics();
		}
		return dm.heightPixels;
	}

    public int getDensityDpi(){
    	if(dm == null){
			dm = DemoApplication.getInstance().getResources().getDisplayMetrics();
		}
        return dm.densityDpi;
    }
	
    public float getDensity(){
    	if(dm == null){
			dm = DemoApplication.getInstance().getResources().getDisplayMetrics();
		}
        return dm.density;
    }

	public DisplayMetrics getDisplayMetrics() {
		if(dm == null){
			dm = DemoApplication.getInstance().getResources().getDisplayMetrics();
		}
		return dm;
	}
	
	public static int dip2px(Context context, float dipValue) {
		int ret = 0;
		try {
			final float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before the int cast rounds non-negative results to the nearest pixel. For
			// example, 10dp at density 1.5 gives 15.5, which becomes 15. Any exception, such as a
			// null context, yields 0.
			ret = (int) (dipValue * scale + 0.5f);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Uses the same rounding as dip2px but has no catch, so a failing context throws to the
		// caller. For example, 45px at density 3.0 gives 15.5, which becomes 15.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * "Message" and "Code" are required. If either is missing or mistyped, the JSONException is
	 * caught and parse is never called. Null jsonContent does nothing.
	 */
	public void startParse(String jsonContent, IParse parse) {
		if (jsonContent != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonContent);
				String message = jsonObject.getString("Message");
				int code = jsonObject.getInt("Code");

				JSONArray jsonArrayData = null;

				// isNull is true both for an absent key and for a JSON null, so parse then
				// receives a null array. A "data" value that is not an array throws and skips
				// parse.
				if (!jsonObject.isNull("data")) {
					jsonArrayData = jsonObject.getJSONArray("data");
				}
				if (parse != null) {
					parse.onParse(message, code, jsonArrayData);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 上传错误消息
	 */
	public void uploadErrorMsg(final boolean isClearCache, final IErrorMsgUpload callBack){
		// The directory scan and file reads run off the calling thread; sending is handed back to
		// handler.
		new Thread() {
			@Override
			public void run() {
				File f = new File(RuntimeUtils.getLogPath(DemoApplication.getInstance()));
				// When the log path is missing or is not a directory, the thread ends without
				// calling callBack.
				if(!f.exists())     
					return;   
				else if(!f.isDirectory()) 
					return;
				
				try{
					JSONArray jsonArray = new JSONArray();
					JSONObject jsonObject = null;
					// listFiles returns null on an I/O error, which is treated like an empty
					// directory.
					File[] filelist = f.listFiles();
					if(filelist!=null && filelist.length!=0){
						for(int i=0; i<filelist.length; i++){
							// A file that cannot be read gives null, and that null is skipped.
							jsonObject = readFromFile( filelist[i].getName());
							if(jsonObject != null){
								jsonArray.put(jsonObject);
							}
						}
						// Nothing is sent unless at least one file produced a JSON object.
						if(jsonArray.length()!=0)
							sendData(isClearCache,callBack,jsonArray.toString());
					}
					
				}catch(Exception e){
					if(callBack!=null)
						callBack.onSuccess();
					e.printStackTrace();
				}
			}
		}.start();
		
	}
	
	
	private void sendData(final boolean isClearCache, final IErrorMsgUpload callBack, final String data){
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(callBack!=null)
					callBack.onSuccess();
				String url = "https://203.0.113.10/feedback/saveLogToServer";
				Request req = new Request();
				// The body is the JSON array text, encoded with the platform default charset.
				req.postMethod(new RequestCallback() {
					
					@Override
					public void onRequestCallback(Request req, byte[] buf) {
						if (buf != null) {
							String str = new String(buf);
							if ("succ".equals(str)) {
								// The log directory is deleted only when the reply is exactly
								// "succ" and isClearCache is true.
								if(isClearCache){
									File f = new File(RuntimeUtils.getLogPath(DemoApplication.getInstance()));
									RuntimeUtils.delete(f);
								}
							}
						}
					}
				}, data.toString().getBytes(), url);
				// The request goes through NetManager's shared engine, so NetManager.stop() also
				// cancels it.
				NetManager.getInstance().getReqMgr().addRequest(req);
			}
		});
		

		
	}
	
    /**
     * Returns capture group 1 of the first match, or "" when nothing matches. For example,
     * "TIME:123,MODEL:x" with "TIME:([^\"]+),MODEL" gives "123". The greedy class runs to the last
     * following label that has no quote in between.
     */
    private String matchString(String wholeString,String reg){
    	String matchResult = "";
    	Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(wholeString);
		if(matcher.find()){
			matchResult = matcher.group(1);
		}
		return matchResult;
    }
    
    private JSONObject readFromFile(String filename){
		JSONObject jsonObject = null;
    	BufferedReader br = null;
		try {
			// Only the file name is passed in, so the path is rebuilt from the same log directory
			// that uploadErrorMsg listed.
			br = new BufferedReader(new FileReader(RuntimeUtils.getLogPath(DemoApplication.getInstance()) + "/" + filename));
			StringBuilder buffer = new StringBuilder();
			String bufferLine;
			while ((bufferLine = br.readLine()) != null) {
				// Lines are joined without separators, so the patterns below match across the
				// whole file as one string.
				buffer.append(bufferLine);
			}
			String oldDetail = buffer.toString();
			// The object is created only after the whole file has been read, so a failed open or
			// read returns null. A missing label only leaves its field as "".
			jsonObject = new JSONObject();
			String createTime = matchString(oldDetail, "TIME:([^\"]+),MODEL");
			String model = matchString(oldDetail, "MODEL:([^\"]+),APP_VERSION");
			String appVersion = matchString(oldDetail, "APP_VERSION:([^\"]+),ANDROID_VERSION");
			String version = matchString(oldDetail, "ANDROID_VERSION:([^\"]+),ERROR_MSG");
			String errorMsg = matchString(oldDetail, "ERROR_MSG:([^\"]+)");
			jsonObject.put("createTime", createTime);
			jsonObject.put("model", model);
			jsonObject.put("appVersion", appVersion);
			jsonObject.put("version", version);
			jsonObject.put("errorMsg", errorMsg);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = null;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return jsonObject;
    }
    
    
}
