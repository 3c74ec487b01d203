/*
 * Shows one news article in a WebView, built from a news id passed in the intent, and lets the
 * user post a comment, open the comment list or share the article. onCreate registers a comment
 * broadcast receiver and reads the extras into fields. initView then clears old WebView caches,
 * sets up JavaScript and storage, attaches NewsOperateJSHandler and loads currentUrl. MyWebClient
 * arms a 90-second timeout at each page start, and mHandler turns a late timeout into the error
 * page only if that page is still the current one. New comments, whether posted here or received
 * by broadcast, are injected into the page through a javascript:addcomment call.
 */
package com.peltarel.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.dialog.SharePopWin;
import com.peltarel.model.NewsCommentEntry;
import com.peltarel.model.ShareContent;
import com.peltarel.model.UserInfo;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.ELog;
import com.peltarel.utils.NetworkUtils;
import com.peltarel.utils.RegexUtils;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.TimeUtil;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.Util;
import com.peltarel.utils.WeiboShareApi;
import com.peltarel.utils.jsHanler.NewsOperateJSHandler;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "NewsDetailActivity";
    private Button btnSend;
    private EditText editContent;
    private String content;
    private ProgressBar mProgressBar;
    private View include_loading;
    private WebView mWebView;
    /**
     * Empty until handlerIntentData or updateNewsInfo builds it from newsID. onPageStarted
     * overwrites it with each page that begins loading, and mHandler compares timeout messages
     * against it.
     */
    private String currentUrl = "";
    private View mErrorView;
    private String newsID;
    private String imageUrl;
    private String title;
    private String newsContent;
    private View mView;
    /**
     * Set by submitComment together with content and read later by handlerSubmitComment, so both
     * describe the last comment sent.
     */
    private UserInfo userInfo;
    /**
     * In milliseconds, so a page has 90 seconds to reach 100% progress before the error page may
     * appear.
     */
    private final long timeout = 90000;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            String url = (String) msg.obj;
            // Message 1 carries the URL whose timeout fired. If another page has started since
            // then, currentUrl differs and the stale timeout is ignored. For example, a timeout
            // for id=5 that fires after the user moved on to id=6 does nothing.
            if (what == 1 && currentUrl.equals(url)) {
                showErrorPage();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        mView = getWindow().getDecorView();
        // The receiver is registered before the views exist, but its callback uses mWebView, so a
        // broadcast only has an effect once initView has run.
        registerBroadCast();
        // Must run before initView, which loads currentUrl. Without extras, currentUrl stays
        // empty.
        handlerIntentData();
        initView();
    }

    @Override
    protected void handlerIntentData() {
        super.handlerIntentData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            newsID = bundle.getString("newsId");
            imageUrl = bundle.getString("newsImageUrl");
            title = bundle.getString("newsTitle");
            newsContent = bundle.getString("newsContent");

            // The page address depends only on newsID. A null id still yields an address, ending
            // in the text "null", because of string concatenation.
            currentUrl = "https://app1.news-host.example/news/detailed?id=" + newsID;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WeiboShareApi.getInstance(mContext).setNewIntent(intent);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initView() {
        editContent = (EditText) this.findViewById(R.id.edit_comment_intension);
        editContent.setHint("吐槽下");
        btnSend = (Button) this.findViewById(R.id.btn_comment_intension_send);
        mProgressBar = (ProgressBar) this.findViewById(R.id.pb_main_loading);
        include_loading = this.findViewById(R.id.include_loading);
        mProgressBar.setMax(100);
        mWebView = (WebView) this.findViewById(R.id.wv_main);

        btnSend.setOnClickListener(this);
        this.findViewById(R.id.rl_news_detail_left).setOnClickListener(this);
        this.findViewById(R.id.iv_news_details_reflesh).setOnClickListener(this);
        this.findViewById(R.id.iv_news_details_comment).setOnClickListener(this);
        this.findViewById(R.id.iv_news_details_share).setOnClickListener(this);

        // Old WebView database and cache files are removed before the settings are applied, so
        // nothing cached by an earlier session stays on disk.
        clearWebViewCache();
        initWebView();
        NewsOperateJSHandler jsHandler = new NewsOperateJSHandler(this, mWebView);
        // Page scripts reach jsHandler under the name JavaScriptInterface. It is added before
        // loadUrl, so the first page already sees it.
        mWebView.addJavascriptInterface(jsHandler, "JavaScriptInterface");
        mWebView.loadUrl(currentUrl);

        // The clients are set right after loadUrl is issued. The load itself runs asynchronously,
        // so callbacks for this first page still reach them.
        mWebView.setWebViewClient(new MyWebClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 开启 DOM storage API 功能
        mWebView.getSettings().setDomStorageEnabled(true);
        // 开启 database storage API 功能
        mWebView.getSettings().setDatabaseEnabled(true);
        // 低于 API 19 时设置 database path
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below API 19 the database path must be set explicitly. It points at the app's own
            // databases folder, built from the package name.
            String cacheDirPath = "/data/data/"
                    + mWebView.getContext().getPackageName() + "/databases/";

            mWebView.getSettings().setDatabasePath(cacheDirPath);
        }
    }

    @Override
    protected void getData() {

    }

    /**
     * Looks up the error view and wires its reload button only on the first call, guarded by
     * mErrorView being null.
     */
    protected void initErrorPage() {
        if (mErrorView == null) {
            mErrorView = findViewById(R.id.error_page_web);
            Button button = (Button) findViewById(R.id.network_rror_fragment_reload);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideErrorPage();
                    mWebView.reload();
                }
            });
            // Setting even a null listener makes the overlay clickable, so taps stop at it instead
            // of reaching views beneath it.
            mErrorView.setOnClickListener(null);
        }
    }

    /**
     * Requires initErrorPage to have run, because mErrorView is read without a null check. It is
     * only reached from the reload button created there.
     */
    protected void hideErrorPage() {
        mErrorView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        include_loading.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.VISIBLE);
    }

    protected void showErrorPage() {
        // Builds the error view on first use, then swaps it in for the WebView and both loading
        // indicators.
        initErrorPage();
        mErrorView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        include_loading.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back first walks the WebView's own history, and the activity closes only when there is
        // no earlier page. Returning true for the back key stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending timeout runnables and messages, so none of them reaches showErrorPage
        // after the views are torn down.
        mHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            mWebView.clearAnimation();
            mWebView.freeMemory();
            mWebView.destroyDrawingCache();
            mWebView.clearCache(true);
            mWebView.clearHistory();
            // destroy comes last because the WebView cannot be used after it.
            mWebView.destroy();
        }
        unregisterBroadCast();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
        // Stops any load in progress while the activity is hidden. onResume does not restart it;
        // the refresh button reloads it.
        mWebView.stopLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Progress runs from 0 to 100, matching setMax(100). The bar and the loading overlay
            // hide only at exactly 100; for example, 85 updates the bar but leaves both shown.
            mProgressBar.setProgress(newProgress);
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
                include_loading.setVisibility(View.GONE);
                super.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // Replaces the browser alert with a native dialog. Returning true tells the WebView
            // the app handles it, and the page script waits until result.confirm is called.
            new AlertDialog.Builder(mContext)
                    .setTitle("提示信息")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setCancelable(false)
                    .create().show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {

            // Follows the same pattern as onJsAlert with two outcomes: OK confirms and Cancel
            // cancels. The dialog cannot be dismissed any other way, so the waiting script always
            // gets exactly one answer.
            new AlertDialog.Builder(mContext)
                    .setTitle("提示信息")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            })
                    .setCancelable(false)
                    .create().show();
            return true;

        }
    }

    public class MyWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start shows the bar again, records the URL as current and schedules its
            // own timeout check.
            mProgressBar.setVisibility(View.VISIBLE);
            currentUrl = url;
            final String pageUrl = url;
            // 超时仍未加载完成则显示错误页
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The check runs on the main thread 90 seconds later and reads the WebView's
                    // progress at that moment. A page already at 100 sends nothing.
                    if (mWebView.getProgress() < 100) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = pageUrl;
                        // The URL travels in the message so that handleMessage can tell whether
                        // this timeout still belongs to the page being shown.
                        mHandler.sendMessage(msg);
                    }
                }
            };
            mHandler.postDelayed(runnable, timeout);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            ELog.d("shouldOverrideUrlLoading=" + url);
            // The JavaScript bridge is for the news pages: a link to another site opens in the browser.
            if (!"app1.news-host.example".equals(Uri.parse(url).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Every reported load error, whatever its code, hides the WebView behind the error
            // page.
            showErrorPage();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * 清除 WebView 缓存数据库和缓存目录
     */
    public void clearWebViewCache() {
        // WebView 缓存文件
        try {
            // The catch keeps a failure while deleting the databases from stopping the cache
            // directory cleanup below.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        // 删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
    }

    private final static String TAG2 = "NewsDetailActivity";

    /**
     * 删除文件
     *
     * @param file
     */
    public void deleteFile(File file) {
        // Works recursively. A file is removed directly, while a directory is emptied child by
        // child first, because File.delete only removes an empty directory. The directory itself
        // is then deleted at the end.
        ELog.d(TAG2, "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            ELog.d(TAG2, "delete file no exists " + file.getAbsolutePath());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_comment_intension_send:
                submitComment();
                break;
            case R.id.iv_news_details_reflesh:
                Util.setUMClick(mContext, TAG, "reflesh");
                mWebView.reload();
                break;
            // The comment list receives the id under the key news_id, not the newsId key this
            // activity reads from its own intent.
            case R.id.iv_news_details_comment:
                Util.setUMClick(mContext, TAG, "comment");
                Bundle bundle = new Bundle();
                bundle.putString("news_id", newsID);
                UILauncherUtil.getIntance().launcherActivityWithExtra(mContext, NewsCommentActivity.class, bundle);
                break;

            case R.id.iv_news_details_share:
                Util.setUMClick(mContext, TAG, "share");
                // The pop-up is anchored to the decor view captured in onCreate. Type 1 and the
                // share content are set after construction.
                SharePopWin popWin = new SharePopWin(mContext, mView);
                popWin.setType(1);
                popWin.setShareContent(getShareContent(imageUrl, title, newsContent, newsID));
                break;

            case R.id.rl_news_detail_left:
                finish();
                break;
        }
    }

    /**
     * Runs when the comment request finishes. A null buf skips everything except re-enabling the
     * send button.
     */
    private RequestCallback handlerSubmitComment = new RequestCallback() {

        @Override
        public void onRequestCallback(Request req, byte[] buf) {
            // Re-enabled first, so the button works again whatever the response holds.
            btnSend.setClickable(true);
            if (buf != null) {
                String result = new String(buf);
                ELog.d(TAG, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException if sign or message is missing. The catch then
                    // skips both the toast and the page update.
                    String sign = jsonObject.getString("sign");
                    String message = jsonObject.getString("message");
                    ToastUtil.showShort(message);
                    // Only sign "1" counts as success. The input is cleared, and an entry built
                    // from the stored user profile and text, stamped by TimeUtil with the current
                    // time, is passed as the argument of the page's addcomment function.
                    if (sign.equals("1")) {
                        editContent.setText("");
                        NewsCommentEntry news = new NewsCommentEntry();
                        news.setAccount_name(userInfo.getUserName());
                        news.setContents(content);
                        news.setNickname(userInfo.getNickName());
                        news.setUser_head(userInfo.getHeadIcon());
                        news.setComment_time2(TimeUtil.caluTime2Now3(System.currentTimeMillis()));
                        mWebView.loadUrl("javascript:addcomment(" + news.toString() + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void submitComment() {
        // The user is read fresh on each send. Null means not logged in and leads to the login
        // screen instead.
        userInfo = AppConfig.getIntance().getUserInfo();
        if (userInfo != null) {
            // The text is trimmed before the checks, so input made only of whitespace counts as
            // empty.
            content = editContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showShort("您还未输入任何内容");
                return;
            } else if (content.length() > 200) {
                //最多只能输入确定的字符数
                String toast = String.format(mContext.getResources().getString(R.string.toast_contribute_too_word), content.length() - 200);
                // The toast reports how many characters are over the 200 limit; for a
                // 205-character comment it is formatted with 5.
                ToastUtil.showShort(toast);
                return;
            }
            if (!NetworkUtils.isNetAble(mContext)) {
                ToastUtil.showShort(R.string.net_connection_failed);
                return;
            }
            // The checks run in order: empty, length, network, emoji. Each failure shows a toast
            // and returns before the keyboard is hidden.
            if (RegexUtils.isEmojiString(content)) {
                ToastUtil.showShort("对不起，不能输入特殊字符");
                return;
            }
            // The button stays unclickable until handlerSubmitComment runs, so the same comment
            // cannot be sent twice while the request is pending.
            btnSend.setClickable(false);
            Util.setUMClick(mContext, TAG, "comment");
            RequestFactory.getInstance().sendNewsComment(userInfo, newsID, content, handlerSubmitComment);

        } else {
            //弹出登录提示框
            ToastUtil.showLoginMessage();
            UILauncherUtil.getIntance().laucherLoginActivity(this);
        }
        // Reached only after a send or the login redirect. The early returns above leave the
        // keyboard open.
        RuntimeUtils.hideSoftKeyBroad(mContext, editContent);
    }

    /**
     * Points the activity at another article. The share fields, the id used for comments and the
     * page address change together, and then the new page loads.
     */
    public void updateNewsInfo(String imageUrl, String title, String newsContent, String newsID) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.newsContent = newsContent;
        this.newsID = newsID;
        currentUrl = "https://app1.news-host.example/news/detailed?id=" + newsID;
        mWebView.loadUrl(currentUrl);
    }

    private ShareContent getShareContent(String imageUrl, String title, String newsContent, String newsID) {
        ShareContent shareContent = new ShareContent();
        shareContent.setImageUrl(imageUrl);
        shareContent.setTitle(title);
        shareContent.setContent(newsContent);
        shareContent.setImg(R.drawable.ic_logo);
        // The share link is built from newsID on a separate page path and scheme, not taken from
        // currentUrl.
        shareContent.setShareUrl("http://app1.news-host.example/news/detailed2?id=" + newsID);
        return shareContent;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            // Only the add-comment action is handled. The entry's time is replaced with the
            // current time before it is injected into the page, the same way as a comment sent
            // from here.
            if (data != null && data.getAction().equals("com.action.addnewscomment")) {
                NewsCommentEntry entry = (NewsCommentEntry) data.getSerializableExtra("NewsCommentEntry");
                entry.setComment_time2(TimeUtil.caluTime2Now3(System.currentTimeMillis()));
                mWebView.loadUrl("javascript:addcomment(" + entry.toString() + ")");
            }
        }
    };

    private void registerBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.addnewscomment");
        // From API 33 the registration can carry an export flag. RECEIVER_NOT_EXPORTED means
        // broadcasts from other apps are not delivered to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    private void unregisterBroadCast() {
        // unregisterReceiver throws if the receiver is not registered, and the catch keeps
        // onDestroy from failing in that case.
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
