/*
 * Shares a ShareContent to QQ or QZone through the Tencent SDK. The singleton is rebuilt whenever
 * a different Activity is passed, so the QQAuth and QQShare objects always belong to the current
 * activity. Both share methods fill a Bundle with the title, summary, target URL and image, then
 * call the SDK on a new thread. They pass the caller's listener, or the built-in toast listener
 * when the caller gives null.
 */
package com.peltarel.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.peltarel.model.ShareContent;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class QQShareUtil
{

	private static final String APPID = "YOUR_QQ_SHARE_APP_ID";
	private Activity mContext = null;
	private QQAuth mQQAuth = null;
	private QQShare mQQShare = null;
	private static QQShareUtil instance = null;

	private QQShareUtil(Activity context)
	{
		mContext = context;
		mQQAuth = QQAuth.createInstance(APPID, context);
		mQQShare = new QQShare(context, mQQAuth.getQQToken());
	}

	/**
	 * The activity is compared by reference, so a second call from the same activity reuses the
	 * instance and a call from another activity replaces it.
	 */
	public static QQShareUtil getInstance(Activity context)
	{
		if (instance == null || instance.mContext != context)
		{
			instance = new QQShareUtil(context);
		}
		return instance;
	}

	public void shareToQQ(ShareContent content,
			final IUiListener listener)
	{
		final Bundle bundle = new Bundle();
		StringBuffer shareBuffer = new StringBuffer(content.getShareUrl());
		HashMap<String, String> params = content.getParams();
		String value;
		Iterator<String> mIter = params.keySet().iterator();
		while (mIter.hasNext())
		{
			String key = mIter.next();
			value = params.get(key);
			shareBuffer.append(key).append("=").append(value)
					.append("&");
		}
		String shareUrl = shareBuffer.toString();
		if (shareUrl.endsWith("&"))
			shareUrl.subSequence(0, shareUrl.length() - 1).toString();

		bundle.putString(QQShare.SHARE_TO_QQ_TITLE, content.getTitle());
		bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL,
				content.getShareUrl());
		bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY,
				content.getContent());
		bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,
				content.getImageUrl());
		bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME,
				"爱蹭网");
		bundle.putInt("req_type", 1);// 内容类型
		// The SDK call runs on a new thread, and the listener is chosen when that thread runs.
		new Thread()
		{
			@Override
			public void run()
			{
				if (listener == null)
					mQQShare.shareToQQ(mContext, bundle, mIUiListener);
				else
					mQQShare.shareToQQ(mContext, bundle, listener);
			}

		}.start();
	}

	/**
	 * The fallback listener only shows a toast for each outcome; a cancel shows "onFailure".
	 */
	private IUiListener mIUiListener = new IUiListener()
	{
		@Override
		public void onComplete(Object response)
		{
			Toast.makeText(mContext, "onSuccess", Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onCancel()
		{
			Toast.makeText(mContext, "onFailure", Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onError(UiError error)
		{
			Toast.makeText(mContext, "onError", Toast.LENGTH_LONG).show();
		}
	};

	public void shareToQzone(ShareContent content, final IUiListener listener)
	{
		final Bundle bundle = new Bundle();
		StringBuffer shareBuffer = new StringBuffer(content.getShareUrl());
		HashMap<String, String> params = content.getParams();
		String value;
		Iterator<String> mIter = params.keySet().iterator();
		while (mIter.hasNext())
		{
			String key = mIter.next();
			value = params.get(key);
			shareBuffer.append(key).append("=").append(value)
					.append("&");
		}
		String shareUrl = shareBuffer.toString();
		if (shareUrl.endsWith("&"))
			shareUrl.subSequence(0, shareUrl.length() - 1).toString();

		ArrayList<String> imageUrls = new ArrayList<String>();
		// TextUtils.isEmpty is true for both null and "", so in either case an empty image list is
		// sent.
		if (!TextUtils.isEmpty(content.getImageUrl()))
			imageUrls.add(content.getImageUrl());

		bundle.putInt("req_type", 1);
		bundle.putString("title", content.getTitle());
		bundle.putString("summary", content.getContent());
		bundle.putString("targetUrl",
				content.getShareUrl());
		bundle.putStringArrayList("imageUrl",
				imageUrls);
		bundle.putInt("cflag", 1);
		// A fresh Tencent instance is created for each QZone share and bound to the activity this
		// instance holds.
		final Tencent mTencent = Tencent.createInstance(APPID, mContext);
		new Thread()
		{
			@Override
			public void run()
			{
				if (listener == null)
					mTencent.shareToQzone(mContext, bundle, mIUiListener);
				else
					mTencent.shareToQzone(mContext, bundle, listener);
			}

		}.start();

	}
}
