/*
 * Describes one network call for RequestEngine. Each setup method (getMethod, postMethod,
 * uploadFile) stores the url, the callback, a type tag and the fields that kind of call needs,
 * then stamps createTime. Setup methods overwrite only their own fields, so reusing one object for
 * a second call keeps values left by the first. The engine reads the type to pick a transport and
 * reads the getters for its arguments. It then records the outcome through setTimeout, setNetErr
 * or setResult.
 */
package com.peltarel.request;

import java.io.File;
import java.util.List;

public class Request
{
	/**
	 * Outcome codes held in result; a new request starts at REQUEST_OK until the engine changes
	 * it.
	 */
	public static final int REQUEST_OK = 0;
	public static final int REQUEST_NET_ERR = 1;
	public static final int REQUEST_TIME_OUT = 2;
	/**
	 * Type tags stored in type; RequestEngine compares them ignoring case.
	 */
	public static final String GET = "get";
	public static final String GET_CONTENT_TYPE = "get_contenttype";
	public static final String POST = "post";
	public static final String POST_FILE_PICTURE = "post_file_pic";// 上传多张图片
	public static final String UPLOAD_FILE = "upload_file";// 上传文件
	public static final String POST_CUSTOM = "post_custom";
	public static final String POST_FILE = "post_file";
	private RequestCallback	reqCallback = null;
	private String type = null;
	private String url = null;
	private byte[] postData = null;
	private List<File> postListFile = null; 
	private String imagePath;
	private RequestPostParams params;
	private int currentIndex;
	private File file;
	private String[] contentTypeArray;
	public Object param = null;
	private boolean needSetCookieStore;
	private long createTime = 0;
	/**
	 * In seconds; isTimeout multiplies by 1000, so 30 gives a 30000 ms window after createTime.
	 */
	private long timeout = 30L;
	private int result = REQUEST_OK;
	
	public boolean isNeedSetCookieStore()
	{
		return needSetCookieStore;
	}

	public int which;
	
	public Request()
	{
		return;
	}
	
	/**
	 * Plain GET whose cookie flag is passed on to NetComm.get.
	 */
	public void getMethod(RequestCallback callback,final String url, boolean needSetCookieStore)
	{
		this.url = url;
		reqCallback = callback;
		type = GET;
		this.needSetCookieStore=needSetCookieStore;
		createTime = System.currentTimeMillis();
		return;
	}
	
	/**
	 * GET that hands the content type array to NetComm instead of a cookie flag.
	 */
	public void getMethod(RequestCallback callback,final String url,String[] contentTypeArray)
	{
		this.url = url;
		reqCallback = callback;
		this.contentTypeArray=contentTypeArray;
		type = GET_CONTENT_TYPE;
		createTime = System.currentTimeMillis();
		return;
	}
	/**
	 * Leaves needSetCookieStore as it was, which is false on a fresh object.
	 */
	public void getMethod(RequestCallback callback,String url)
	{
		this.url = url;
		reqCallback = callback;
		type = GET;
		createTime = System.currentTimeMillis();
		return;
	}

	/**
	 * Sends one picture of a multi-image upload; currentIndex tells the engine which picture this
	 * is.
	 */
	public void postMethod(RequestCallback callback, String url,
			String imagePath, int currentIndex,RequestPostParams params)
	{
		this.url = url;
		this.reqCallback = callback;
		this.type = POST_FILE_PICTURE;
		this.imagePath = imagePath;
		this.params = params;
		this.currentIndex = currentIndex;
		createTime = System.currentTimeMillis();
	}
	public void uploadFile(RequestCallback callback, String url,
			String imagePath, int currentIndex,RequestPostParams params)
	{
		this.url = url;
		this.reqCallback = callback;
		this.type = UPLOAD_FILE;
		this.imagePath = imagePath;
		this.params = params;
		this.currentIndex = currentIndex;
		createTime = System.currentTimeMillis();
	}
	/**
	 * Unlike the other POST setups, always turns the cookie flag on.
	 */
	public void postMethod(RequestCallback callback, byte[] data,final String url)
	{
		this.url = url;
		this.reqCallback = callback;
		this.needSetCookieStore=true;
		this.postData =data ;
		this.type = POST;
		createTime = System.currentTimeMillis();
		return;
	}

	public void postMethod(RequestCallback callback,String url, RequestPostParams params,boolean needSetCookieStore)
	{
		this.url=url;
		reqCallback=callback;
		this.needSetCookieStore = needSetCookieStore;
		this.params=params;
		this.type=POST_CUSTOM;
		createTime = System.currentTimeMillis();
		return;
	}
	
	public void postMethod(RequestCallback callback,boolean needSetCookieStore, byte[] data,final String url)
	{
		this.url = url;
		this.reqCallback = callback;
		this.needSetCookieStore = needSetCookieStore;
		this.postData =data ;
		this.type = POST;
		createTime = System.currentTimeMillis();
		return;
	}
	/**
	 * Does not touch needSetCookieStore, so a fresh object posts with it false.
	 */
	public void postMethod(RequestCallback callback,File file, byte[] data,final String url)
	{
		this.url = url;
		this.file = file;
		this.reqCallback = callback;
		this.postData = data;
		this.type = POST;
		createTime = System.currentTimeMillis();
		return;
		
	}

	protected String getRootPath()
	{
		return null;

	}

	public void addUrlParam(String key, String value)
	{
		url = url + "&" + key + "=" + value;
	}

	public String getUrl()
	{
		return url;
	}

	public RequestPostParams getParams()
	{
		return params;
	}

	public String getImagePath()
	{
		return imagePath;
	}

	public int getCurrentIndex()
	{
		return currentIndex;
	}

	public RequestCallback getCallback()
	{
		return reqCallback;
	}

	public String getType()
	{
		return type;
	}

	public File getFile()
	{
		return file;
	}

	public byte[] getPostData()
	{
		return postData;
	}

	/**
	 * True once more than timeout seconds have passed since createTime: created at 1000 ms,
	 * checked at 31001 ms gives 30001 > 30000.
	 */
	public boolean isTimeout()
	{
		return (System.currentTimeMillis() - createTime) > (timeout * 1000L);
	}
	
	/**
	 * Restarts the 30-second window, for example before queuing the same object again.
	 */
	public void resetCreateTime()
	{
		createTime = System.currentTimeMillis();
	}
	
	public void setTimeout()
	{
		result = REQUEST_TIME_OUT;
	}
	
	public void setNetErr()
	{
		result = REQUEST_NET_ERR;
	}
	
	public void setResult(int result)
	{
		this.result = result;
	}
	
	public int getResult()
	{
		return result;
	}
	
	/**
	 * Only an untouched or explicitly zero result counts as success.
	 */
	public boolean isSuccess()
	{
		return result == REQUEST_OK;
	}

	public List<File> getListFile(){
		return postListFile;
	}
	public String[] getContentTypeArray()
	{
		return contentTypeArray;
	}
	
}
