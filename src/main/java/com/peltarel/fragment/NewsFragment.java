/*
 * Shows a pull-to-refresh list of news entries for the hosting activity. On creation it fills the
 * list from the LitePal cache, then fetches pages from the network through RequestFactory: a
 * pull-down asks for the newest page keyed by the current time, and a pull-up asks for the page
 * older than the last entry's import time. Replies are parsed from JSON with Gson, marked, cached
 * and merged into the one list the adapter wraps. While the app's flow mode is on and the user has
 * not dismissed it, pulls and item clicks are blocked. Failed or empty replies swap the list for
 * an error fragment.
 */
package com.peltarel.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltarel.adapter.NewsInfoAdapter;
import com.peltarel.baseactivity.BaseFragment;
import com.peltarel.dialog.ConnNetDialog;
import com.peltarel.dialog.NewsMorePopWin;
import com.peltarel.dialog.SharePopWin;
import com.peltarel.model.NewsInfoEntry;
import com.peltarel.model.ShareContent;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.ELog;
import com.peltarel.utils.NetworkUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.Util;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.FlowModelView;
import com.peltarel.widget.HeaderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Serves as its own item-click and two-way refresh listener, so the list callbacks land on the
 * methods below.
 */
public class NewsFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = "NewsFragment";
    private PullToRefreshListView mLvNews;
    private NewsInfoAdapter mAdapter;

    /**
     * The same list instance is handed to the adapter, so it must be changed in place and followed
     * by notifyDataSetChanged, never reassigned.
     */
    private ArrayList<NewsInfoEntry> allNewsInfoEntries = new ArrayList<>();
    private String zipCode = "0";
    /**
     * 时间戳
     */
    private String currentTime = "";
    /**
     * 是否第一次加载数据
     */
    private boolean isFirstLoad = true;

    /**
     * Created in initView; onResume dereferences it, which relies on onCreateView having run
     * first.
     */
    private FlowModelView flowModelView;

    /**
     * Non-null only while the error container is showing; it doubles as the flag that tells
     * setData and activityReloadEvent to restore the list.
     */
    private View vCantainer;
    private View vEmptyData;
    private SharedPreferences mSP;

    /**
     * Set once the user clicks the flow view; after that the flow-mode gate in pulls and item
     * clicks is bypassed, and no shown code sets it back.
     */
    private boolean isClickFlowOff = false;

    private View.OnClickListener mNewsMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Util.setUMClick(mActivity, "NewsFragment", "more");
            // The adapter stores the row's entry in the clicked view's tag, which is how the popup
            // learns which item to act on.
            NewsInfoEntry newsInfoEntry = (NewsInfoEntry) v.getTag();
            NewsMorePopWin morePopWin = new NewsMorePopWin(mActivity, newsInfoEntry, mView);
            morePopWin.updateItem(false, false, true, true);
        }
    };

    private View.OnClickListener mNewsShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Util.setUMClick(mActivity, "IntensionFragment", "share");
            NewsInfoEntry newsInfoEntry = (NewsInfoEntry) v.getTag();
            SharePopWin popWin = new SharePopWin(mActivity, mView);
            popWin.setType(1);
            popWin.setShareContent(getShareContent(newsInfoEntry));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frg_news, container, false);
        vEmptyData = inflater.inflate(R.layout.inclu_empty_data, null);
        // setData runs before the adapter exists, so cached entries are already in the list when
        // the adapter wraps it.
        initNetError();
        initView();
        setData();
        mSP = getActivity().getSharedPreferences("SP", Context.MODE_PRIVATE);
        mAdapter = new NewsInfoAdapter(mActivity, allNewsInfoEntries);
        mAdapter.setmMoreClickListener(mNewsMoreClickListener);
        mAdapter.setmShareClickListener(mNewsShareClickListener);
        mLvNews.setAdapter(mAdapter);
        return mView;
    }

    // 设置本地新闻资讯的数据
    private void setData() {
        List<NewsInfoEntry> newsInfoEntries = DataSupport.findAll(NewsInfoEntry.class);
        if (newsInfoEntries != null && newsInfoEntries.size() > 0) {
            allNewsInfoEntries.addAll(newsInfoEntries);
            // If the error container is up, cached data is enough to hide it and show the list
            // again.
            if (vCantainer != null) {
                vCantainer.setVisibility(View.GONE);
                vCantainer = null;
                mView.findViewById(R.id.pull_lv_news).setVisibility(View.VISIBLE);
            }
        }
    }

    public void onReflesh() {
        refreshUI();
        // Only the first load triggers an automatic refresh, and later calls just update the flow
        // view.
        if (isFirstLoad && mLvNews != null) {
            mLvNews.setAutoRefreshing();
        }
    }

    public void refreshUI() {
        // Skipped after the user dismisses the flow view, so the view is not brought back;
        // onResume has no such check.
        if (flowModelView != null && !isClickFlowOff) {
            flowModelView.setFlowModelView();
        }
    }

    @Override
    protected void initView() {
        mLvNews = (PullToRefreshListView) mView.findViewById(R.id.pull_lv_news);
        HeaderView headerView = (HeaderView) mView.findViewById(R.id.title_news);
        headerView.setTvMidText(R.string.newsInfos);
        headerView.setLeftInVisible();
        mLvNews.setOnItemClickListener(this);
        // BOTH enables pull-down and pull-up, dispatched to onPullDownToRefresh and
        // onPullUpToRefresh.
        mLvNews.setMode(PullToRefreshBase.Mode.BOTH);
        mLvNews.setOnRefreshListener(this);
        flowModelView = new FlowModelView(mView, new FlowModelView.FlowModelViewClickListener() {
            @Override
            public void flowModelViewClickListener() {
                isClickFlowOff = true;
                // After a pull-down, the list's own refresh is retriggered; otherwise the request
                // is sent with the timestamp left by the last pull-up.
                if (isReflesh) {
                    mLvNews.setAutoRefreshing();
                }else{
                    getData();
                }
            }
        });
    }

    /**
     * True after a pull-down and false after a pull-up; it decides whether a reply replaces the
     * list and whether the empty view is shown.
     */
    private boolean isReflesh = false;

    @Override
    protected void getData() {
        if (!NetworkUtils.isNetAble(mActivity)) {
            // Ends the refresh animation so the list does not stay spinning when no request is
            // sent.
            handler.sendEmptyMessage(0);
            ConnNetDialog connNetDialog = new ConnNetDialog(mActivity);
            connNetDialog.show();
            return;
        } else {
            RequestFactory.getInstance().getNewsList(currentTime, "0", "0036", new RequestCallback() {
                @Override
                public void onRequestCallback(Request req, byte[] buf) {
                    // Ends the indicator before any parsing, so it stops whether the reply is
                    // good, bad or missing.
                    mLvNews.onRefreshComplete();
                    if (buf != null) {
                        // Decoded with the platform's default charset.
                        String result = new String(buf);
                        ELog.d(TAG, result);
                        try {
                            JSONObject jsonO = new JSONObject(result);
                            // getJSONObject throws when "d" is missing or not an object, which
                            // lands in the catch and opens the error page.
                            JSONObject jsonD = jsonO.getJSONObject("d");
                            if (jsonD == null) {
                                return;
                            }
                            // Pull-down refresh and first load replace the whole list. Pull-up
                            // keeps it and appends the older page. The cache and the list are
                            // cleared only once the reply has its data object.
                            if (isReflesh||isFirstLoad) {
                                DataSupport.deleteAll(NewsInfoEntry.class);
                                allNewsInfoEntries.clear();
                            }
                            // 是否成功获取本地新闻资讯
                            if (!jsonD.isNull("localnews")) {
                                JSONArray lbsnewsArray = jsonD.getJSONArray("localnews");
                                ArrayList<NewsInfoEntry> lbsnewsInfoEntries = new Gson().fromJson(lbsnewsArray.toString(), new TypeToken<List<NewsInfoEntry>>() {
                                }.getType());
                                // An empty or absent localnews array adds nothing, yet isFirstLoad
                                // is still cleared below and the list may already have been
                                // emptied.
                                if (lbsnewsInfoEntries == null || lbsnewsInfoEntries.size() <= 0) {
                                } else {
                                    // A blank entry is put at the head of each page as a label
                                    // row; it is cached along with the real entries.
                                    NewsInfoEntry labelEntry = new NewsInfoEntry();
                                    for (NewsInfoEntry entry : lbsnewsInfoEntries) {
                                        // Type 1 selects the "lbsitem" analytics event in
                                        // onItemClick.
                                        entry.setNewsType(1);
                                    }
                                    lbsnewsInfoEntries.add(0, labelEntry);
                                    allNewsInfoEntries.addAll(lbsnewsInfoEntries);
                                    DataSupport.saveAll(lbsnewsInfoEntries);
                                }
                            }
                            isFirstLoad = false;
                            mAdapter.notifyDataSetChanged();
                            setEmptyLv();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            gotoNetworkErrorPage();
                        }
                    }else{
                        gotoNetworkErrorPage();
                    }
                }
            });
        }
    }

    private void setEmptyLv() {
        // Only a pull-down that leaves the list empty installs the empty view; an empty pull-up
        // reply changes nothing here.
        if (isReflesh && allNewsInfoEntries.size() == 0) {
            vEmptyData.findViewById(com.melnotix.chat.R.id.iv_none_icon).setBackgroundResource(R.drawable.icon_none_collect);
            TextView tvData = (TextView) vEmptyData.findViewById(com.melnotix.chat.R.id.tv_none_data);
            TextView tvData2 = (TextView) vEmptyData.findViewById(R.id.tv_none_data2);
            tvData2.setText("下拉刷新再试试~");
            tvData.setText("暂无数据~~");
            mLvNews.setEmptyView(vEmptyData);
        }
    }

    private ShareContent getShareContent(NewsInfoEntry newsInfoEntry) {
        ShareContent shareContent = new ShareContent();
        shareContent.setImageUrl(newsInfoEntry.getThumbnail());
        shareContent.setTitle(newsInfoEntry.getTitle());
        shareContent.setImg(R.drawable.ic_logo);
        shareContent.setContent(newsInfoEntry.getSummary());
        // The share link is the detail page address with the entry's news id appended.
        shareContent.setShareUrl("http://app1.newsapp.example/news/detailed2?id=" + newsInfoEntry.getNewsId());
        return shareContent;
    }

    /**
     * Bound to the looper of the thread that creates the fragment; any message, whatever its what
     * value, just ends the refresh animation.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mLvNews.onRefreshComplete();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While flow mode is on and not dismissed, a click only shows a toast.
        if(!isClickFlowOff&&AppConfig.getIntance().getFlowOnOff()){
            ToastUtil.showShort(R.string.s_flow_model_toast);
            return;
        }
        // Position 1 is read as entry 0, allowing for one row ahead of the adapter items; an entry
        // with id 0 such as the label row is ignored.
        NewsInfoEntry newsInfoEntry = allNewsInfoEntries.get(position - 1);
        if (newsInfoEntry == null || newsInfoEntry.getNewsId() == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("newsInfo", newsInfoEntry);
        if (newsInfoEntry.getNewsType() == 1) {
            Util.setUMClick(mActivity, "NewsFragment", "lbsitem");
        }

        if (newsInfoEntry.getNewsType() == 2) {
            Util.setUMClick(mActivity, "NewsFragment", "intensionitem");
        }
        UILauncherUtil.getIntance().laucherNewsDetailActivity(mActivity,newsInfoEntry);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isReflesh = true;
        // Setting both flags makes the reply clear the cache and the list before adding the new
        // page.
        isFirstLoad = true;
        if(!isClickFlowOff&&AppConfig.getIntance().getFlowOnOff()){
            handler.sendEmptyMessage(0);
        }else {
            // The current time in milliseconds asks the server for the newest entries.
            currentTime = String.valueOf(System.currentTimeMillis());
            getData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isReflesh = false;
        // A pull-down that sent nothing (no network) leaves isFirstLoad set; the older page is
        // appended all the same.
        isFirstLoad = false;
        if (allNewsInfoEntries != null && allNewsInfoEntries.size() > 0) {
            // Example: with three entries, the third one's import time becomes the key for the
            // older page; with an empty list the previous key is kept.
            currentTime = allNewsInfoEntries.get(allNewsInfoEntries.size() - 1).getImport_time();
        }
        if(!isClickFlowOff&&AppConfig.getIntance().getFlowOnOff()){
            handler.sendEmptyMessage(0);
        }else {
            getData();
        }
    }

    @Override
    protected Fragment getErrorNetFragment() {
        // Error page handed to the base class when the network fails.
        return new WifiVendorErrorFragment();
    }

    @Override
    protected void activityReloadEvent() {
        super.activityReloadEvent();
        // Acts only while the error page is shown: it restores the list and reloads from the
        // current time, keeping whatever refresh flags the last pull left.
        if (vCantainer != null) {
            vCantainer.setVisibility(View.GONE);
            vCantainer = null;
            mView.findViewById(R.id.pull_lv_news).setVisibility(View.VISIBLE);
            currentTime = String.valueOf(System.currentTimeMillis());
            getData();
        }
    }

    @Override
    protected void initFragment(FragmentTransaction fragmentTransaction, Fragment fragment) {
        fragmentTransaction.replace(R.id.rl_news_error, fragment);
        // Allowing state loss lets the swap happen after the activity has saved its state, at the
        // cost of the swap not being restored with it.
        fragmentTransaction.commitAllowingStateLoss();
        // Recording the container here is what lets setData and activityReloadEvent later undo the
        // swap.
        vCantainer = mView.findViewById(R.id.rl_news_error);
        mView.findViewById(R.id.pull_lv_news).setVisibility(View.GONE);
        vCantainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the flow view on every resume, even after the user has dismissed it.
        flowModelView.setFlowModelView();
    }
}
