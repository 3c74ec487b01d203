package com.peltarel.utils.jsHanler;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.peltarel.activity.NewsCommentActivity;
import com.peltarel.activity.NewsDetailActivity;
import com.peltarel.dialog.IAppDownDialog;
import com.peltarel.model.IAppDownEntry;
import com.peltarel.utils.ELog;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 新闻详情页操作类
 */
public class NewsOperateJSHandler {
    /*需要加上这个，否则JS无法调用Android的方法*/
    public final static String Java2JS = "JavaScriptInterface";
    private WebView mWebView;
    private NewsDetailActivity mContext;
    private IAppDownDialog  appDownDialog;

    public NewsOperateJSHandler(NewsDetailActivity context, WebView webview) {
        mContext = context;
        mWebView = webview;
    }

    /**
     * result is used as the news id and passed under "news_id" to the comment screen.
     */
    @JavascriptInterface
    public void hrefCallback(String result) {
        Util.setUMClick(mContext, "NewsDetailActivity", "morecomment");
        Bundle bundle = new Bundle();
        bundle.putString("news_id", result);
        UILauncherUtil.getIntance().launcherActivityWithExtra(mContext, NewsCommentActivity.class, bundle);
    }

    /**
     * Note the order change: the page passes id first, but updateNewsInfo takes it last.
     */
    @JavascriptInterface
    public void hrefIdCallback(String id, String img, String title, String summary) {
        Util.setUMClick(mContext, "NewsDetailActivity", "like");
        mContext.updateNewsInfo(img, title, summary, id);
    }

    /**
     * result must be a JSON array of IAppDownEntry objects. Empty input does nothing, and
     * malformed JSON throws from Gson uncaught here.
     */
    @JavascriptInterface
    public void downloadandroid(String result){
        ELog.d(result);
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            List<IAppDownEntry> iAppDownEntries = gson.fromJson(result.toString(), new TypeToken<List<IAppDownEntry>>() {}.getType());

            if (null != iAppDownEntries) {
                // One dialog is created and reused. Each call replaces its content before showing
                // it.
                if (null == appDownDialog) {
                    appDownDialog = new IAppDownDialog(mContext, iAppDownEntries);
                }

                appDownDialog.setContent(iAppDownEntries);
                appDownDialog.show();
            }
        }
    }
}
