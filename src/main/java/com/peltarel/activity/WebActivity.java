package com.peltarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.utils.jsHanler.OperateJSHandler;
import com.peltarel.utils.jsHanler.WebDownLoadListener;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;

/**
 * Web page screen: shows the page of the extra "url" under the header title of the extra "title".
 * JavaScript is on, the page can call OperateJSHandler (location, app downloads), and file links
 * go to WebDownLoadListener. Back goes back in the page history first.
 */
public class WebActivity extends BaseActivity
{
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private String url;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		handlerIntentData();
		initView();
		getData();
	}

	@Override
	protected void handlerIntentData()
	{
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void initView()
	{
		HeaderView headerView = (HeaderView) findViewById(R.id.header_web);
		headerView.setTvMidText(title);
		headerView.setLeftOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		mProgressBar = (ProgressBar) findViewById(R.id.pb_web);
		mWebView = (WebView) findViewById(R.id.wv_web);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.addJavascriptInterface(new OperateJSHandler(this, mWebView), OperateJSHandler.Java2JS);
		mWebView.setDownloadListener(new WebDownLoadListener(this));
		// Links open in this web view, not in a browser, except those to another site than the page
		// opened here: the JavaScript bridge is not for them.
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link)
			{
				if (TextUtils.equals(Uri.parse(link).getHost(), Uri.parse(url).getHost()))
				{
					return false;
				}
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				mProgressBar.setProgress(newProgress);
				mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	protected void getData()
	{
		if (!TextUtils.isEmpty(url))
		{
			mWebView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack())
		{
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		mWebView.destroy();
		super.onDestroy();
	}
}
