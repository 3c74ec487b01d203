package com.peltarel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltarel.TestApp;
import com.peltarel.activity.NewsCommentActivity;
import com.peltarel.activity.NewsDetailActivity;
import com.peltarel.activity.WebActivity;
import com.peltarel.model.NewsCommentEntry;
import com.peltarel.model.NewsInfoEntry;
import com.peltarel.server.NewsApi;
import com.peltarel.server.StubServer;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;

/** The news tab: list, detail page and its JS bridge, comments, share, apps offered by a page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest
{
    private static NewsApi news()
    {
        return StubServer.start().area(NewsApi.class);
    }

    private static ListView openNewsTab()
    {
        news();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(1);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.pull_lv_news)).getRefreshableView();
        TestApp.waitFor(() -> list.getAdapter().getCount() > 2);
        return list;
    }

    /** Taps the news row and opens the detail screen it starts. */
    private static NewsDetailActivity openDetail(ListView list, int position)
    {
        list.performItemClick(null, position, 0);
        Activity main = (Activity) list.getContext();
        return Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static WebView webView(Activity activity, int id)
    {
        return (WebView) activity.findViewById(id);
    }

    /**
     * Does what a tap on the page does: runs the page function's call of the JS bridge as a
     * WebView does, on the bridge's own thread and only for methods marked @JavascriptInterface.
     */
    private static void tapPage(WebView view, String function) throws Exception
    {
        String html;
        try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream())
        {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher call = Pattern.compile("function " + function + "\\(\\)\\{JavaScriptInterface\\.(\\w+)\\('(.*)'\\);\\}").matcher(html);
        assertTrue(html, call.find());
        String[] args = call.group(2).split("','");
        for (int i = 0; i < args.length; i++)
            args[i] = args[i].replace("\\'", "'").replace("\\\\", "\\");
        Object bridge = shadowOf(view).getJavascriptInterface("JavaScriptInterface");
        Method method = null;
        for (Method m : bridge.getClass().getMethods())
            if (m.getName().equals(call.group(1)) && m.getParameterCount() == args.length)
                method = m;
        assertNotNull("the page can't call " + call.group(1), method.getAnnotation(JavascriptInterface.class));
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Method target = method;
        Thread thread = new Thread(() -> {
            try
            {
                target.invoke(bridge, (Object[]) args);
            }
            catch (ReflectiveOperationException e)
            {
                failure.set(e.getCause());
            }
        }, "JavaBridge");
        thread.start();
        thread.join();
        if (failure.get() != null)
            throw new AssertionError(failure.get());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listShowsLocalNewsPagesOlderOnPullUpAndOpensTheDetailPage() throws Exception
    {
        ListView list = openNewsTab();
        // the pull header and footer, a label row, then the newest page
        assertEquals(2 + 1 + 10, list.getCount());
        NewsInfoEntry first = (NewsInfoEntry) list.getItemAtPosition(2);
        assertEquals("街区免费Wi-Fi覆盖扩大", first.getTitle());
        TextView title = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_item_news_lbs_title);
        assertEquals("街区免费Wi-Fi覆盖扩大", title.getText().toString());

        PullToRefreshListView pull = (PullToRefreshListView) list.getParent().getParent();
        NewsFragment fragment = (NewsFragment) ((MainActivity) list.getContext()).getCurrentFragment(1);
        // a pull-down with no network sends nothing, and a pull-up after it still appends
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        fragment.onPullDownToRefresh(pull);
        shadowOf(cm).setActiveNetworkInfo(online);
        fragment.onPullUpToRefresh(pull);
        TestApp.waitFor(() -> list.getCount() == 2 + 1 + 10 + 1 + 2);
        assertEquals(112, ((NewsInfoEntry) list.getItemAtPosition(list.getCount() - 2)).getNewsId());

        // the label row opens nothing; a news row opens its page, whose links work through the bridge
        list.performItemClick(null, 1, 0);
        assertEquals(null, shadowOf((Activity) list.getContext()).getNextStartedActivity());
        NewsDetailActivity detail = openDetail(list, 3);
        WebView page = webView(detail, R.id.wv_main);
        assertEquals("https://app1.news-host.example/news/detailed?id=102", shadowOf(page).getLastLoadedUrl());
        tapPage(page, "moreComments");
        Intent comments = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewsCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("102", comments.getStringExtra("news_id"));
        tapPage(page, "openNext");
        assertEquals("https://app1.news-host.example/news/detailed?id=103", shadowOf(page).getLastLoadedUrl());
        // a link to another site leaves the bridge's page: the browser opens it
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://elsewhere.example/"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());
    }

    @Test
    public void commentsListRefuseEmptyPostAndPushTheNewCommentIntoThePage() throws Exception
    {
        TestApp.loginNewUser();
        NewsDetailActivity detail = openDetail(openNewsTab(), 2);
        detail.findViewById(R.id.iv_news_details_comment).performClick();
        NewsCommentActivity comments = Robolectric.buildActivity(NewsCommentActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.lv_news_comment)).getRefreshableView();
        TestApp.waitFor(() -> list.getAdapter().getCount() > 2);
        TextView name = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_comment_intentsion_name);
        assertEquals("小王", name.getText().toString());

        EditText box = (EditText) comments.findViewById(R.id.edit_comment_intension);
        box.setText("   ");
        comments.findViewById(R.id.btn_comment_intension_send).performClick();
        assertEquals("您还未输入任何内容", ShadowToast.getTextOfLatestToast());
        assertEquals(1, news().news.get(101).comments.size());

        box.setText("楼下咖啡店也有");
        comments.findViewById(R.id.btn_comment_intension_send).performClick();
        TestApp.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("楼下咖啡店也有", ((NewsCommentEntry) list.getItemAtPosition(2)).getContents());
        assertEquals("楼下咖啡店也有", news().news.get(101).comments.get(0).get("contents").getAsString());
        String pushed = shadowOf(webView(detail, R.id.wv_main)).getLastLoadedUrl();
        assertTrue(pushed, pushed.startsWith("javascript:addcomment({") && pushed.contains("楼下咖啡店也有"));

        // the detail page's own box posts too and shows the comment on the page
        ((EditText) detail.findViewById(R.id.edit_comment_intension)).setText("周末去看看");
        detail.findViewById(R.id.btn_comment_intension_send).performClick();
        TestApp.waitFor(() -> news().news.get(101).comments.size() == 3);
        TestApp.waitFor(() -> shadowOf(webView(detail, R.id.wv_main)).getLastLoadedUrl().contains("周末去看看"));
    }

    @Test
    public void detailSharesThroughTheShareSheet()
    {
        NewsDetailActivity detail = openDetail(openNewsTab(), 2);
        detail.findViewById(R.id.iv_news_details_share).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        // no QQ account on this device: the QQ stand-in answers with the SDK's cancel
        sheet.getContentView().findViewById(R.id.ll_repost_qq).performClick();
        TestApp.waitFor(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void appsOfferedByAPageAreShownWithTheirTotalAndDownloaded() throws Exception
    {
        NewsDetailActivity detail = openDetail(openNewsTab(), 3);
        tapPage(webView(detail, R.id.wv_main), "downloadApps");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("总计:15.5M", ((TextView) dialog.findViewById(R.id.tv_iapp_totalSize)).getText().toString());
        assertEquals("美食地图.apk(12.5M)\n排队助手.apk(3M)", ((TextView) dialog.findViewById(R.id.tv_iapp_content)).getText().toString());
        dialog.findViewById(R.id.tv_iapp_sure).performClick();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(2, shadowOf(downloads).getRequestCount());
        assertTrue(!dialog.isShowing());

        // the same page in the app's web screen, through its own bridge
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://app1.news-host.example/news/detailed?id=102").putExtra("title", "新闻");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webPage = webView(web, R.id.wv_web);
        tapPage(webPage, "downloadApps");
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shadowOf(webPage).getWebViewClient().shouldOverrideUrlLoading(webPage, "http://app1.news-host.example/news/detailed?id=103"));
        assertTrue(shadowOf(webPage).getWebViewClient().shouldOverrideUrlLoading(webPage, "http://elsewhere.example/"));
    }
}
