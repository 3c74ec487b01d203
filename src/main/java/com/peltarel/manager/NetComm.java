/*
 * Wraps one Apache DefaultHttpClient per instance for blocking GET, POST and multipart upload
 * calls that return the response body as bytes. The constructor sets a retry handler, both
 * timeouts and the system proxy. Each request then runs synchronously and reads the body only on
 * HTTP 200; get and post return null when the call throws or the status differs. One static cookie
 * store is shared by every instance and attached on request, so cookies persist across instances
 * and clearCookie wipes them for all. No call may follow shutdown.
 */
package com.peltarel.manager;

import android.graphics.Bitmap;
import android.util.Log;

import com.peltarel.photo.Bimp;
import com.peltarel.request.RequestPostParams;
import com.peltarel.utils.ConstUtils;
import com.peltarel.utils.ELog;
import com.peltarel.utils.ImageUpLoad;
import com.peltarel.utils.PictureUtil;
import com.peltarel.view.DemoApplication;
import com.melnotix.lazyloaddemo.util.FileHelper;
import com.loopj.android.http.PersistentCookieStore;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public final class NetComm {

	/**
	 * Built once when the class loads, from the application's base context, so DemoApplication's
	 * instance must exist before NetComm is first used. setCookieStore stays on the client, so a
	 * store attached by one call remains for later calls on that instance.
	 */
	public static PersistentCookieStore myCookieStore = new PersistentCookieStore(
			DemoApplication.getInstance().getBaseContext());

	private DefaultHttpClient client = null;
	/**
	 * Allows at most one retry: executionCount is 1 after the first failure, which may retry, and
	 * 2 after the second, which never does. A NoHttpResponseException is retried for any request
	 * and an SSLHandshakeException never is. Other IO errors are retried only for requests that
	 * are not entity-enclosing, so a GET is retried but an HttpPost is not, even without a body.
	 */
	private HttpRequestRetryHandler mRetryHandler = new HttpRequestRetryHandler() {

		@Override
		public boolean retryRequest(IOException exception,
				int executionCount, HttpContext context) {

			boolean retry = false;
			if (executionCount < 2) {

				// Don't retry if SSL handshake exception
				if (exception instanceof NoHttpResponseException) {
					retry = true;
				} else if (!(exception instanceof SSLHandshakeException)) {
					// only retry requests without an entity
					HttpRequest request = (HttpRequest) context
							.getAttribute(ExecutionContext.HTTP_REQUEST);
					retry = !(request instanceof HttpEntityEnclosingRequest);
				}
			}

			return retry;

		}
	};

	public NetComm() {
		client = new DefaultHttpClient();
		client.setHttpRequestRetryHandler(mRetryHandler);
		// These raw names are the standard connection and socket timeout keys, both set to
		// ConstUtils.HTTP_TIMEOUT.
		client.getParams().setParameter("http.connection.timeout", ConstUtils.HTTP_TIMEOUT);
		client.getParams().setParameter("http.socket.timeout", ConstUtils.HTTP_TIMEOUT);
		useSystemProxy(client);
	}

	/**
	 * Routes the client through the proxy that the standard http.proxyHost/http.proxyPort
	 * properties name (Android fills them from the device's proxy), when they are set.
	 */
	public static void useSystemProxy(HttpClient client) {
		String host = System.getProperty("http.proxyHost");
		if (host != null) {
			// Integer.getInteger falls back to port 80 when http.proxyPort is missing or not a
			// number.
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					new HttpHost(host, Integer.getInteger("http.proxyPort", 80)));
		}
	}

	/**
	 * Returns the whole body on HTTP 200 and null otherwise; exceptions from execute are printed
	 * and also end in null. With needSetCookieStore false the client keeps whatever cookie store
	 * it already had.
	 */
	public byte[] get(String url, boolean needSetCookieStore) {
		ELog.d("NetComm",url);

		if (needSetCookieStore) {
			client.setCookieStore(myCookieStore);
		}

		HttpGet request = new HttpGet(url);
		HttpResponse response = null;
		try {
			response = client.execute(request);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] retBuf = null;
		// A 404, for example, skips reading and only logs the status with the URL.
		if (response != null
				&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				InputStream strea = response.getEntity().getContent();

				// Copies the stream in 2048-byte chunks until read returns -1; a 5000-byte body
				// takes reads of 2048, 2048 and 904 bytes.
				byte[] bPage = new byte[2048];
				int rInt = 0;
				while (true) {

					rInt = strea.read(bPage);
					if (rInt == -1) {
						strea.close();
						break;
					}

					baos.write(bPage, 0, rInt);

				}

				retBuf = baos.toByteArray();
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			if (response == null) {
				ELog.d("response failed!response is null,"+"url="+url);
			} else {
				ELog.d("response failed!status code="
						+ response.getStatusLine().getStatusCode()+",url="+url);
			}
		}
		return retBuf;
	}

	/**
	 * Always attaches the shared cookies and returns the body only when the single Content-Type
	 * header matches one of the given regular expressions and the status is 200; a disallowed type
	 * is logged and gives null.
	 */
	public byte[] get(String url, String[] contentTypeArray) {
		ELog.d("NetComm",url);

		 client.setCookieStore(myCookieStore);

		HttpGet request = new HttpGet(url);
		HttpResponse response = null;
		try {
			response = client.execute(request);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A null response skips the type check, so the null case reaches the logging below instead
		// of being dereferenced inside judgeContentType.
		boolean isDataTypeFou = response == null
				|| judgeContentType(response, contentTypeArray);
		byte[] retBuf = null;

		if (isDataTypeFou) {
			if (response != null
					&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					InputStream strea = response.getEntity().getContent();

					byte[] bPage = new byte[2048];
					int rInt = 0;
					while (true) {

						rInt = strea.read(bPage);
						if (rInt == -1) {
							strea.close();
							break;
						}

						baos.write(bPage, 0, rInt);

					}

					retBuf = baos.toByteArray();
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {
				if (response == null) {
					ELog.d("response failed!response is null,"+"url="+url);
				} else {
					ELog.d("response failed!status code="
							+ response.getStatusLine().getStatusCode()+",url="+url);
				}
			}
		} else {
			ELog.d("Content-Type not allowed!");
		}

		return retBuf;
	}

	/**
	 * @param url
	 * @param strPragma
	 *            value of the pragma header
	 * @param content
	 *            request body
	 * @return
	 */
	public byte[] post(String url, String strPragma, byte[] content,
			boolean needSetCookieStore) {
		if (needSetCookieStore) {
			client.setCookieStore(myCookieStore);
		}

		ELog.d("NetComm",url+"-pragma="+strPragma);
		byte[] retBuf = null;

		HttpPost request = new HttpPost(url);
		request.setHeader("pragma", strPragma);
		request.setHeader("Cache-Control", "no-cache");
		request.setHeader("au", "android");
		// With null content the POST goes out with no entity; otherwise the bytes are labelled
		// application/json.
		if (content != null) {
			ByteArrayEntity bodyEntity = new ByteArrayEntity(content);
			bodyEntity.setContentType("application/json");
			request.setEntity(bodyEntity);
		}

		HttpResponse response = null;
		try {
			response = client.execute(request);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (response != null
				&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

			try {

				InputStream strea = response.getEntity().getContent();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] bPage = new byte[2048];
				int rInt = 0;
				while (true) {
					rInt = strea.read(bPage);
					if (rInt == -1) {
						strea.close();
						break;
					}
					baos.write(bPage, 0, rInt);
				}

				retBuf = baos.toByteArray();
				baos.flush();
				baos.close();

			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			ELog.d("post response failed!url="+url);
		}
		return retBuf;
	}

	public byte[] post(String url, boolean needSetCookieStore,
			RequestPostParams requestParams) {
		// requestParams is read here for logging before the form entity is built from it, so it
		// must not be null.
		ELog.d("NetComm",url+"-pragma="+requestParams.getParamsList().toString());
		if (needSetCookieStore) {
			client.setCookieStore(myCookieStore);
		}
		byte[] retBuf = null;
		HttpPost request = new HttpPost(url);
		request.setHeader("Cache-Control", "no-cache");
		request.setHeader("au", "android");
		HttpEntity entity = requestParams.createFormEntity();
		request.setEntity(entity);

		HttpResponse response = null;
		try {
			response = client.execute(request);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (response != null
				&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

			try {
				InputStream strea = response.getEntity().getContent();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] bPage = new byte[2048];
				int rInt = 0;
				while (true) {
					rInt = strea.read(bPage);
					if (rInt == -1) {
						strea.close();
						break;
					}
					baos.write(bPage, 0, rInt);

				}

				retBuf = baos.toByteArray();
				baos.flush();
				baos.close();

			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			ELog.d("post response failed!url="+url);
		}
		return retBuf;

	}

	/**
	 * Requires exactly one Content-Type header; zero or several give false. Each allowed entry is
	 * a regular expression matched against the whole header value, so "image/.*" accepts
	 * "image/png" but "image/png" rejects "image/png;q=1". An invalid pattern is logged and
	 * skipped while later patterns still count. An empty array gives false.
	 */
	public boolean judgeContentType(HttpResponse response,
			String[] contentTypeArray) {

		boolean found = false;
		Header[] contentTypeHeaders = response.getHeaders("Content-Type");
		if (contentTypeHeaders.length != 1) {

			// malformed/ambiguous HTTP Header, ABORT!
			found = false;

		} else {

			Header contentTypeHeader = contentTypeHeaders[0];
			for (String anAllowedContentType : contentTypeArray) {

				try {
					if (Pattern.matches(anAllowedContentType,
							contentTypeHeader.getValue())) {
						found = true;
					}
				} catch (PatternSyntaxException e) {
					Log.e("BinaryHttpResponseHandler",
							"Given pattern is not valid: "
									+ anAllowedContentType, e);
				}
			}
		}

		return found;
	}

	/**
	 * Replaces the proxy chosen by useSystemProxy for later requests on this instance.
	 */
	public void setProxy(String hostname, int port) {
		HttpHost proxy = new HttpHost(hostname, port);
		client.getParams()
				.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	}

	public static final int COVER_UPLOAD_OLDVERSION = 0;
	public static final int COVER_UPLOAD_NEWVERSION = -2;
	/**
	 * When uploadType equals this value, postUploadPicture passes the file's own size in KB as the
	 * limit instead of 100.
	 */
	public static final int UPLOAD_NO_COMPRESS = 121;

	/**
	 * 提交头像
	 *
	 * @param url
	 * @param imagePath
	 * @param requestParams
	 * @return
	 */
	public byte[] postUploadPicture(String url, String imagePath,
			int uploadType, RequestPostParams requestParams) {
		// Decodes the image, rotates it by the degree PictureUtil reads when that is nonzero, and
		// re-encodes it as JPEG under about 100 KB. It then writes the encoding to a temp file,
		// sends it as the "file" part alongside requestParams, and returns the response lines
		// joined. It returns null when the file is missing, no bitmap is produced or the request
		// throws, and an empty array on a non-200 status.
		File myFile = new File(imagePath);
		Bitmap photoBitmap = null;
		byte[] bytes = null;

		if (myFile != null && myFile.exists()) {
			if (UPLOAD_NO_COMPRESS == uploadType) {
				// 先计算图片的大小
				int maxSize = (int) (FileHelper.getFileSize(myFile) ) / 1024;

				// Both branches cap the image at 720 by 900; only the last argument differs.
				photoBitmap = Bimp.revitionImage(myFile, null, null, 720, 900,
						maxSize);
			} else {
				photoBitmap = Bimp.revitionImage(myFile, null, null, 720, 900,
						100);
			}
			if (photoBitmap == null) {
			} else {
				int degree = PictureUtil.readPictureDegree(imagePath);
				if (degree != 0) {
					photoBitmap = PictureUtil.rotatePicture(photoBitmap,
							degree);
				}

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				if (null != photoBitmap) {
					int options = 100;
					photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					// lower the JPEG quality until the image is at most 100 KB
					while (baos.toByteArray().length / 1024 > 100) {

						// Size is counted in whole KB, so 103,423 bytes reads as 100 and ends the
						// loop, while 103,424 reads as 101 and triggers another pass 10 quality
						// points lower; reset keeps only the newest encoding in the stream.
						baos.reset();

						if (options <= 0) {
							break;
						}
						options -= 10;
						photoBitmap.compress(Bitmap.CompressFormat.JPEG,
								options, baos);
					}
				}

				bytes = baos.toByteArray();
				// The name passed embeds uploadType, for example "temp_121" for
				// UPLOAD_NO_COMPRESS.
				String temp_path = ImageUpLoad.getTempPath(
						DemoApplication.getInstance(), "temp_" + uploadType);
				File temp_file = null;
				try {
					HttpPost httppost = new HttpPost(url);
					// An empty encoding adds no "file" part, so the request carries only the other
					// params.
					if (bytes != null && bytes.length > 0) {
						temp_file = FileHelper.getFileFromBytes(bytes,
								temp_path);
						requestParams.put("file", temp_file);
					}

					HttpEntity entity = requestParams.createMultipartEntity();
					client.setCookieStore(myCookieStore);
					httppost.setEntity(entity);
					HttpResponse response = client.execute(httppost);

					int stateCode = response.getStatusLine().getStatusCode();
					StringBuffer sb = new StringBuffer();
					if (stateCode == HttpStatus.SC_OK) {
						HttpEntity resEntity = response.getEntity();
						if (resEntity != null) {
							InputStream is = resEntity.getContent();
							BufferedReader br = new BufferedReader(
									new InputStreamReader(is));
							String line = null;
							// readLine drops line breaks, so a multi-line reply comes back as one
							// joined string; a non-200 status leaves it empty.
							while ((line = br.readLine()) != null) {
								sb.append(line);
							}
						}
					}
					httppost.abort();
					bytes = sb.toString().getBytes();
					return bytes;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on success, on exception and after the early return alike, so the temp
					// file never outlives the call.
					if (temp_file != null
							&& temp_file.exists()) {
						temp_file.delete();
					}
				}
				// Reached only after an exception, so the caller sees null.
				bytes = null;
			}
		}
		return bytes;
	}

	/**
	 * Sends the file at imagePath unchanged as the "file" multipart part with the shared cookies;
	 * like postUploadPicture, it returns the joined response lines on 200, an empty array on other
	 * statuses and null when anything throws.
	 */
	public byte[] postUploadFile(String url, String imagePath, int uploadType,
			RequestPostParams requestParams) {

		File myFile = new File(imagePath);
		byte[] bytes = null;

		boolean needDelTempFile = false;
		File temp_file = null;
		try {
			HttpPost httppost = new HttpPost(url);

			requestParams.put("file", myFile);

			HttpEntity entity = requestParams.createMultipartEntity();

			client.setCookieStore(myCookieStore);
			httppost.setEntity(entity);
			HttpResponse response = client.execute(httppost);

			int stateCode = response.getStatusLine().getStatusCode();
			StringBuffer sb = new StringBuffer();
			if (stateCode == HttpStatus.SC_OK) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					InputStream is = resEntity.getContent();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(is));
					String line = null;
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
				}
			}
			httppost.abort();
			bytes = sb.toString().getBytes();
			return bytes;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (needDelTempFile && temp_file.exists()) {
				temp_file.delete();
			}
		}
		return null;
	}


	/**
	 * 清除cookie
	 */
	public static void clearCookie() {
		// Clears the shared store, so every instance loses its cookies; the log then reports the
		// remaining count, which is 0 after a clear.
		myCookieStore.clear();
		ELog.d("clearCookie = " + myCookieStore.getCookies().size());
	}

	/**
	 * Nulls the client after closing its connection manager, so any later request on this instance
	 * throws NullPointerException; build a new NetComm instead.
	 */
	public void shutdown() {
		client.getConnectionManager().shutdown();
		client = null;
	}
}
