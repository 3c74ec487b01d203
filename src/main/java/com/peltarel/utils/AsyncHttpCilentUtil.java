/*
 * Holds one lazily created async HTTP client and one lazily created sync HTTP client, both using
 * NetComm.myCookieStore and the system proxy. Because the cookie store is shared, cookies set by
 * responses to the login and registration posts can be read back later by the cookie helpers. The
 * helpers search that store for the session and ICTK cookies and join them into a header-style
 * string. The request methods post form parameters through the shared async client and pass
 * responses to the caller's handler.
 */
package com.peltarel.utils;

import com.peltarel.manager.NetComm;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.util.List;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;

public class AsyncHttpCilentUtil {

	private static AsyncHttpClient instance = null;
	private static SyncHttpClient syncInstance = null;

	private static AsyncHttpCilentUtil asyncHttpCilentUtil = null;

	private AsyncHttpCilentUtil() {
	}

	/**
	 * Returns null if getInstance has never been called, and never creates a client.
	 */
	public static AsyncHttpClient getExisistInstance() {
		return instance;
	}

	/**
	 * The wrapper holds no state of its own; its instance methods only use the static clients and
	 * the cookie store.
	 */
	public static AsyncHttpCilentUtil getIntance() {
		if (asyncHttpCilentUtil == null) {
			asyncHttpCilentUtil = new AsyncHttpCilentUtil();
		}
		return asyncHttpCilentUtil;
	}

	public static AsyncHttpClient getInstance() {
		if (instance == null) {
			// The cookie store and proxy are applied only when the client is first created.
			instance = new AsyncHttpClient();
			instance.setCookieStore(NetComm.myCookieStore);
			NetComm.useSystemProxy(instance.getHttpClient());
		}
		return instance;
	}

	public static SyncHttpClient getSyncHttpClient() {
		if (syncInstance == null) {
			syncInstance = new SyncHttpClient();
			syncInstance.setCookieStore(NetComm.myCookieStore);
			NetComm.useSystemProxy(syncInstance.getHttpClient());
		}
		return syncInstance;
	}

	public static SSLSocketFactory createSSLSocketFactory() {
		// 使用系统默认的证书校验和主机名校验
		return SSLSocketFactory.getSocketFactory();
	}

	public String getLoginCookieStr() {
		String loginCookie = "";
		Cookie JESCookie = getLoginCookie();
		Cookie ICTKCookie = getLoginICTKCookie();
		// Both cookies are required, or the result is an empty string. The names come from the
		// stored cookies, giving for example "JSESSIONID=abc;ICTK=xyz".
		if (JESCookie != null && ICTKCookie != null) {
			loginCookie = new StringBuilder().append(JESCookie.getName())
					.append("=").append(JESCookie.getValue()).append(";")
					.append(ICTKCookie.getName()).append("=")
					.append(ICTKCookie.getValue()).toString();
		}
		return loginCookie;
	}

	public Cookie getLoginCookie() {
		Cookie JESCookie = null;
		List<Cookie> list = NetComm.myCookieStore.getCookies();
		for (Cookie cookie : list) {
			// Names are compared without case, and the first match in store order wins.
			if (cookie.getName().equalsIgnoreCase("JSESSIONID")) {
				JESCookie = cookie;
				break;
			}
		}
		return JESCookie;
	}

	public Cookie getLoginICTKCookie() {
		Cookie loginCookie = null;
		List<Cookie> list = NetComm.myCookieStore.getCookies();
		for (Cookie cookie : list) {
			// Uses the same case-insensitive, first-match search as getLoginCookie, on the name
			// ICTK.
			if (cookie.getName().equalsIgnoreCase("ICTK")) {
				loginCookie = cookie;
				break;
			}
		}
		return loginCookie;
	}

	public void login(String name, String password,
			AsyncHttpResponseHandler rh) {
		String url = "https://203.0.113.10//Login/login";
		RequestParams params = new RequestParams();
		params.put("userPhone", name);
		params.put("Password", password);
		// Credentials go as form fields through the shared async client, so the session cookies in
		// the response land in the shared store.
		getInstance().post(url, params, rh);
	}

	public void loginThirdPT(String openId, String token, String name,
			String portraitUrl, String loginWay,
			AsyncHttpResponseHandler handler) {
		String loginUrl = "http://203.0.113.10/Login/thirdpartlogin";
		RequestParams params = new RequestParams();
		params.put("openid", openId);
		params.put("access_token", token);
		params.put("nickname", name);
		params.put("user_pic_url", portraitUrl);
		params.put("usertype", loginWay);
		// All five values are sent as form fields, and the handler receives the response
		// asynchronously.
		getInstance().post(loginUrl, params, handler);
	}

	public void validateRegisterPhone(String phone,
			AsyncHttpResponseHandler handler) {

		String registUrl = "http://203.0.113.10/userregister/regStep1";
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		// Only the phone number is posted; the caller reads the result from the handler.
		getInstance().post(registUrl, params, handler);
	}

	public void validatePhoneOnResetPW(String phone,
			AsyncHttpResponseHandler handler) {
		String resetUrl = "http://203.0.113.10/userregister/resetpwdStep1";
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		// This follows the same single-field form post as validateRegisterPhone, at the
		// password-reset endpoint.
		getInstance().post(resetUrl, params, handler);
	}

}
