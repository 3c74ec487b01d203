/*
 * Shows a paged, pull-to-refresh list of the current user's topics, either those started or those
 * joined, depending on the "t" argument. Pulling down resets paging to page 0 and replaces the
 * list. Pulling up requests the next page and appends it, unless an earlier page held fewer than
 * ten entries. Both paths call getData, whose response lands in handleIntensions; it parses the
 * reply with Gson into allIntenSionEntries, the list shared with the adapter. Share and "more"
 * buttons in each row open pop-ups built from that row's entry.
 */
package com.peltarel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltarel.activity.IntensionDetailActivity;
import com.peltarel.adapter.IntenSionAdapter;
import com.peltarel.dialog.IntensionMorePopWin;
import com.peltarel.dialog.SharePopWin;
import com.peltarel.model.IntenSionEntry;
import com.peltarel.model.ShareContent;
import com.peltarel.model.UserInfo;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.ELog;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTopicFragment extends Fragment {
    private static final String TAG = "MyTopicFragment";

    private String t = "0";// 1:个人发起话题列表 2:个人参与话题列表
    private View mView;
    private Activity mContext;
    private View vEmptyData;
    private IntenSionAdapter mAdapter;
    private ArrayList<IntenSionEntry> allIntenSionEntries;
    private PullToRefreshListView mListView;

    private String userId;
    /**
     * Page index sent with each request: set to 0 on pull-down, raised before each pull-up
     * request, and lowered again if that request fails.
     */
    private int page = 0;
    /**
     * Set by the refresh listener before each request so the callback knows whether to replace or
     * append the entries.
     */
    private boolean isRefresh = true;// 是否是下拉刷新
    /**
     * Once set, pull-ups send no request until a pull-down clears it.
     */
    private boolean isLastPage = false;// 是否是最后一页

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frg_mytopic, null);
        vEmptyData = inflater.inflate(R.layout.inclu_empty_data, null);
        // t is read before the list starts refreshing, since each request and the empty-state text
        // depend on it.
        handleIntentData();
        initView();
        mListView.setAutoRefreshing();
        return mView;
    }

    /**
     * 读取传入Fragment的参数
     */
    private void handleIntentData() {
        // The fragment must be created with arguments holding "t"; setEmptyLv calls t.equals, so t
        // must not be null.
        t = getArguments().getString("t");
    }

    protected void initView() {
        allIntenSionEntries = new ArrayList<>();
        mListView = (PullToRefreshListView) mView.findViewById(R.id.pull_lv_mytopic);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mContext = getActivity();
        // Without stored user info, userId stays null and is passed to the request as is.
        UserInfo userInfo = AppConfig.getIntance().getUserInfo();
        if (userInfo != null) {
            userId = userInfo.getUserId();
        }
        mAdapter = new IntenSionAdapter(mContext, allIntenSionEntries);
        mListView.setAdapter(mAdapter);
        mAdapter.setShowZan(false);
        mAdapter.setShowDanmu(false);
        mAdapter.setmShareClickListener(mIntensionShareListener);
        mAdapter.setmMoreClickListener(mIntensionMoreListener);
        mListView.setOnRefreshListener(onRefreshListener);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                Bundle bundle = new Bundle();
                // Item positions from the pull-to-refresh list run one ahead of the entry index,
                // so the row at position 1 opens entry 0.
                bundle.putString("id", allIntenSionEntries.get(position - 1)
                        .getIntensionId() + "");
                bundle.putInt("type",
                        allIntenSionEntries.get(position - 1).getType_id());
                UILauncherUtil.getIntance().launcherActivityWithExtra(
                        mContext, IntensionDetailActivity.class, bundle);
            }
        });
    }

    /**
     * Sets up the empty-state view only when no entries are held. The main text depends on t; for
     * values other than "1" or "2" it keeps the layout's text.
     */
    private void setEmptyLv() {
        if (allIntenSionEntries.size() == 0) {
            vEmptyData
                    .findViewById(com.melnotix.chat.R.id.iv_none_icon)
                    .setBackgroundResource(com.melnotix.chat.R.drawable.icon_none_topic);
            TextView tvData = (TextView) vEmptyData
                    .findViewById(com.melnotix.chat.R.id.tv_none_data);
            TextView tvData2 = (TextView) vEmptyData
                    .findViewById(R.id.tv_none_data2);
            tvData2.setText(" 赶紧去行动起来吧~");
            if (t.equals("1")) {

                tvData.setText("您还没有发起任何话题哟~~");

            } else if (t.equals("2")) {
                tvData.setText("您还没有参与任何话题哟~~");

            }

            // The ListView shows this view only while the adapter is empty, so it need not be
            // removed when entries arrive.
            mListView.setEmptyView(vEmptyData);
        }
    }

    protected void getData() {
        // The page number is sent as a string; the first argument is always "0".
        RequestFactory.getInstance().getMyIntensions("0", t, userId,
                String.valueOf(page), handleIntensions);
    }

    private RequestCallback handleIntensions = new RequestCallback() {

        @Override
        public void onRequestCallback(Request req, byte[] buf) {
            // Stops the refresh header or footer first, so every branch below, success or failure,
            // ends the spinner.
            mListView.onRefreshComplete();
            if (buf == null) {
                ToastUtil.showShort("数据获取失败");
                if (!isRefresh) {
                    // Undoes the page++ of the failed pull-up so the next pull-up asks for the
                    // same page again; e.g. a request for page 2 fails, page returns to 1, and the
                    // next pull-up requests 2 again.
                    page--;
                }
                setEmptyLv();
            } else {
                String result = new String(buf);
                ELog.d(TAG, result);
                try {
                    JSONObject resultJson = new JSONObject(result);

                    int sign = resultJson.getInt("sign");
                    // A success response carries sign 1 and its entries under d.list. Any other
                    // sign is handled as a failure, and missing keys throw into the catch below.
                    if (sign == 1) {
                        JSONArray jsonList = resultJson.getJSONObject("d")
                                .getJSONArray("list");
                        // An empty "list" on a pull-up keeps the entries already shown and does not
                        // mark the last page; on a pull-down it clears them.
                        if (jsonList != null && jsonList.length() > 0) {
                            Gson gson = new Gson();
                            List<IntenSionEntry> intensionEntries = gson
                                    .fromJson(
                                            jsonList.toString(),
                                            new TypeToken<List<IntenSionEntry>>() {
                                            }.getType());
                            // A page with fewer than ten entries is taken as the last; e.g. seven
                            // entries set isLastPage, and later pull-ups stop requesting.
                            if (intensionEntries.size() < 10) {
                                isLastPage = true;
                            }
                            // A pull-down replaces the shown entries; a pull-up appends to them.
                            if (isRefresh) {
                                allIntenSionEntries.clear();
                            }
                            allIntenSionEntries.addAll(intensionEntries);
                            setEmptyLv();
                            mAdapter.notifyDataSetChanged();
                        } else {
                            if (isRefresh) {
                                allIntenSionEntries.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            setEmptyLv();
                        }
                    } else {
                        ToastUtil.showShort("数据获取失败");
                        if (!isRefresh) {
                            page--;
                        }
                        setEmptyLv();
                    }
                } catch (Exception e) {
                    // JSON and Gson parse errors take the same path as a failed request: toast,
                    // page rollback on pull-up, empty-state update.
                    e.printStackTrace();
                    ToastUtil.showShort("数据获取失败");
                    if (!isRefresh) {
                        page--;
                    }
                    setEmptyLv();
                }
            }
        }
    };

    // 下拉刷新与上拉加载监听类
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // Resets paging so the reload starts again from page 0 and pull-ups are allowed again.
            isRefresh = true;
            isLastPage = false;
            page = 0;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            isRefresh = false;
            // On the last page no request is made; a Handler closes the footer after 500 ms.
            if (isLastPage) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 500);
            } else {
                page++;
                getData();
            }
        }
    };
    /**
     * 动态更多
     */
    private View.OnClickListener mIntensionMoreListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The clicked view's tag must hold the row's IntenSionEntry.
            IntenSionEntry intenSionEntry = (IntenSionEntry) v.getTag();
            // Types 1 and 2 pass false as the first updateItem flag and all other types pass true;
            // the remaining flags are the same for every type.
            if (intenSionEntry.getType_id() == 1
                    || intenSionEntry.getType_id() == 2) {
                IntensionMorePopWin popWin = new IntensionMorePopWin(mContext,
                        intenSionEntry, mView);
                popWin.updateItem(false, true, false, false, true);
            } else {
                IntensionMorePopWin popWin = new IntensionMorePopWin(mContext,
                        intenSionEntry, mView);
                popWin.updateItem(true, true, false, false, true);
            }

        }
    };
    /**
     * 动态分享
     */
    private View.OnClickListener mIntensionShareListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            IntenSionEntry intenSionEntry = (IntenSionEntry) v.getTag();
            SharePopWin popWin = new SharePopWin(mContext, mView);
            popWin.setType(1);
            ShareContent shareContent = getShareContent(intenSionEntry);
            popWin.setShareContent(shareContent);
        }
    };

    /**
     * Builds share content per entry type. Type 1 falls back to a fixed caption when contents are
     * empty and always sets the first picture as the image. Type 2 shares text only. Other types
     * add the picture only when one exists. Every type gets the logo, the subtitle and a URL made
     * of RuntimeUtils.share_url followed by the entry id.
     */
    private ShareContent getShareContent(IntenSionEntry intenSionEntry) {
        ShareContent shareContent = new ShareContent();
        if (intenSionEntry.getType_id() == 1) {
            shareContent
                    .setTitle(getResources().getString(R.string.s_share_gaoxiao));
            if (TextUtils.isEmpty(intenSionEntry.getContents())) {
                shareContent.setContent("今日爆笑图片推荐");
            } else {
                shareContent.setContent(intenSionEntry.getContents());
            }
            shareContent.setImageUrl(intenSionEntry.getFirstPic());
        } else if (intenSionEntry.getType_id() == 2) {
            shareContent
                    .setTitle(getResources().getString(R.string.s_share_duanzi));
            shareContent.setContent(intenSionEntry.getContents());

        } else {
            shareContent
                    .setTitle(getResources().getString(R.string.s_share_app));
            shareContent.setContent(intenSionEntry.getContents());
            if (!TextUtils.isEmpty(intenSionEntry.getFirstPic())) {
                shareContent.setImageUrl(intenSionEntry.getFirstPic());
            }
        }
        shareContent.setImg(R.drawable.ic_logo);
        shareContent.setSubTitle("欢迎使用爱蹭网");
        shareContent.setShareUrl(RuntimeUtils.share_url
                + intenSionEntry.getIntensionId());

        return shareContent;
    }

}
