/*
 * A fragment that shows a paged, pull-to-refresh list of collected preferential entries for the
 * user id passed in its arguments, with an edit mode for deleting selected entries. Pulling down
 * resets the page and reloads. Pulling up asks for the next page unless a short page has already
 * arrived. Each response merges into the list shared with the adapter, updates the empty view and
 * ends the refresh animation. The header buttons, supplied through setHeaderView, toggle edit mode
 * and confirm deletion. A successful delete removes the selection locally and leaves edit mode.
 */
package com.peltarel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltarel.adapter.PrefChosenCollectAdapter;
import com.peltarel.baseactivity.BaseFragment;
import com.peltarel.dialog.MessageDialog;
import com.peltarel.model.HttpResponseEntry;
import com.peltarel.model.PrefChosenEntry;
import com.peltarel.model.UserInfo;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.ELog;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.Util;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 优惠 --- 列优惠精选 --- 收藏
 */
public class PrefChosenCollectFrg extends BaseFragment implements
        OnItemClickListener, OnClickListener {



    private PullToRefreshListView pullLvPerfChosen;
    private ListView lvPrefChosen;
    private PrefChosenCollectAdapter adapter;

    /**
     * Value sent with each list request; it is reset to 0 on pull-down and recomputed from the
     * loaded count on pull-up.
     */
    private int page = 0;
    /**
     * True for a pull-down reload and false for a pull-up append; the response callback reads it
     * to decide whether to clear the list, and setEmptyDataView reads it to decide on the empty
     * view.
     */
    private boolean isRefresh = true;

    private int collectIndex = 0;
    private boolean isEditting = false; // 是否是编辑状态
    /**
     * Lets setEmptyDataView attach the empty view after the first response, whatever the pull
     * direction; it is cleared after the first call.
     */
    private boolean isFristStart = true;// 是否是第一次
    /**
     * 是否已经是最后一页
     */
    private boolean isLastPage = false;
    /**
     * Backing list shared with the adapter; it is changed in place so that notifyDataSetChanged
     * shows the new contents.
     */
    private List<PrefChosenEntry> prefChosenEntries;
    /**
     * Entries chosen for deletion in edit mode; it is cleared after a successful delete and when
     * edit mode ends.
     */
    private List<PrefChosenEntry> chosenSelectData = new ArrayList<PrefChosenEntry>();
    private View vEmptyData;
    private HeaderView mHeaderView;
    private String userId; // 查询的的userId

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.widget_pull_lv, null);
        vEmptyData = inflater.inflate(R.layout.inclu_empty_data, null);
        // initView calls equals on this value, so the arguments are expected to carry a "userId"
        // string.
        userId = getArguments().getString("userId");
        initView();
        // Fires the pull-down listener, so the first load runs with page 0 and the list is cleared
        // first.
        pullLvPerfChosen.setAutoRefreshing();
        return mView;
    }

    @Override
    protected void initView() {
        prefChosenEntries = new ArrayList<PrefChosenEntry>();

        UserInfo userInfo = AppConfig.getIntance().getUserInfo();
        String loginerId = "";
        if (userInfo != null) {
            loginerId = userInfo.getUserId();
        }
        vEmptyData.findViewById(com.melnotix.chat.R.id.iv_none_icon).setBackgroundResource(R.drawable.icon_none_collect);
        TextView tvEmpryHint = (TextView) vEmptyData.findViewById(com.melnotix.chat.R.id.tv_none_data);
        // Only the empty hint for the viewer's own collection is clickable; another user's list
        // gets a different text and no listener.
        if (userId.equals(loginerId)) {
            tvEmpryHint.setText(R.string.s_emptry_no_collect);
            tvEmpryHint.setOnClickListener(this);
        }else {
            tvEmpryHint.setText(R.string.s_emptry_no_collect_friends);
        }
        pullLvPerfChosen = (PullToRefreshListView) mView
                .findViewById(R.id.widget_pull_lv);
        // BOTH enables pull-down reload and pull-up paging on the same list.
        pullLvPerfChosen.setMode(Mode.BOTH);
        lvPrefChosen = pullLvPerfChosen.getRefreshableView();

        adapter = new PrefChosenCollectAdapter(mActivity, prefChosenEntries);
        lvPrefChosen.setAdapter(adapter);
        lvPrefChosen.setOnItemClickListener(this);
        pullLvPerfChosen.setOnRefreshListener(onRefreshListener);
    }

    private OnRefreshListener2<ListView> onRefreshListener = new OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            isRefresh = true;
            isLastPage = false;
            page = 0;
            getData();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            isRefresh = false;

            // After a short page no request is sent, and the pull-up indicator is closed after 500
            // ms.
            if (isLastPage) {// 已经是最后一页
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullLvPerfChosen.onRefreshComplete();
                    }
                }, 500);
            } else {
                // Rounds the loaded count down to a multiple of the page size 10: with 20 entries
                // loaded the value is 20, and a count of 25 would also give 20.
                page = prefChosenEntries.size() / 10 * 10;
                getData();
            }
        }

    };

    @Override
    protected void getData() {
        // The callback reads isRefresh and isLastPage when the response arrives, so it sees the
        // direction of the latest pull.
        RequestFactory.getInstance().getPrefChosenCollect(page,userId,

                new RequestCallback() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onRequestCallback(Request req, byte[] buf) {

                        // A null buffer skips parsing and leaves the list unchanged, but the
                        // refresh is still ended below.
                        if (buf != null) {
                            String result = new String(buf);
                            try {
                                HttpResponseEntry<List<PrefChosenEntry>> responseEntry = new Gson()
                                        .fromJson(
                                                result,
                                                new TypeToken<HttpResponseEntry<List<PrefChosenEntry>>>() {
                                                }.getType());

                                // Code 1 counts as success; a null parse result or any other code
                                // leaves the list unchanged and only updates the empty view.
                                if (responseEntry != null
                                        && responseEntry.getCode() == 1) {

                                    // The list is cleared on every refresh, so an empty refresh
                                    // result removes the previous entries from screen.
                                    if (isRefresh) {
                                        prefChosenEntries.clear();
                                    }
                                    // A page of fewer than 10 items marks the end. A page of
                                    // exactly 10 leaves isLastPage false, so the next pull-up
                                    // still sends a request.
                                    if (responseEntry.getData().size() < 10) {
                                        isLastPage = true;
                                    }

                                    prefChosenEntries.addAll(responseEntry
                                            .getData());
                                    setEmptyDataView(); // 设置空白页
                                    adapter.notifyDataSetChanged();

                                }else {
                                    setEmptyDataView();
                                }
                            } catch (Exception e) {
                                // A parse failure keeps the current entries and only refreshes the
                                // empty view and the adapter.
                                ELog.d(e.toString());
                                setEmptyDataView();
                                adapter.notifyDataSetChanged();
                            }

                        }

                        // This runs for every response, including null buffers and parse errors,
                        // so the pull indicator is closed each time.
                        pullLvPerfChosen.onRefreshComplete();
                    }
                });
    }

    /**
     * 设置空白页
     */
    private void setEmptyDataView() {
        // The empty view is attached only on a reload or the first response, and only when the
        // list is empty; an empty result from an append does not set it.
        if ((isRefresh || isFristStart) && prefChosenEntries.size() <= 0) {
            pullLvPerfChosen.setEmptyView(vEmptyData);
        }
        isFristStart = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left header button first leaves edit mode if it is active; otherwise it closes
            // the host activity.
            case R.id.left:
                if(isEditting)
                    exitEdit();
                else {
                    getActivity().finish();
                }
                break;
            case R.id.right:
                Util.setUMClick(mActivity, PrefChosenCollectFrg.class.getSimpleName(), "edit");
                // With no entries loaded, the right button only logs the click and does not enter
                // edit mode.
                if(prefChosenEntries.size()==0)
                    break;
                // The first press turns the right button into delete and puts the adapter in edit
                // state; the next press asks to delete the selection.
                if(!isEditting)// 若不是编辑状态
                {
                    mHeaderView.setTvRight(com.melnotix.chat.R.string.delete);
                    isEditting = true;
                    adapter.setEditting(isEditting);
                    adapter.notifyDataSetChanged();
                }
                else { // 若是编辑状态
                    // The confirm dialog appears only when at least one entry is selected;
                    // otherwise a toast is shown and edit mode stays on.
                    if (chosenSelectData.size() > 0) {
                        final MessageDialog dialog = new MessageDialog(mActivity);
                        dialog.setTitle("提示");
                        dialog.setMessage("确定删除已选中的优惠？");
                        dialog.setCancleOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                delectCollect(); // 删除收藏
                            }
                        });
                        dialog.show();
                    } else
                        ToastUtil.showLong("您未选中任何优惠！");
                }

                break;
            // Reachable only from the own-collection empty hint, the one view that gets this
            // listener.
            case com.melnotix.chat.R.id.tv_none_data:
                Util.setUMClick(mActivity, PrefChosenCollectFrg.class.getSimpleName(), "noData");
                ToastUtil.showLong("你的反馈我们已接收,编辑小妹正绞尽脑汁中!");
                break;
            default:
                break;
        }
    }

    /**
     * 退出编辑状态，初始化数据
     */
    private void exitEdit() {
        isEditting = false;
        adapter.setEditting(false);
        // Leaving edit mode drops the selection; when the entry list is empty the loop body never
        // runs and the selection stays as it is.
        for (PrefChosenEntry entry : prefChosenEntries) {
            chosenSelectData.clear();
        }
        adapter.notifyDataSetChanged();
        // Puts the right header text back to edit; mHeaderView must already be set through
        // setHeaderView.
        mHeaderView.setTvRight(R.string.edit);
    }

    /**
     * 删除优惠精选中的收藏
     */
    private void delectCollect() {

        // Builds a comma-separated id list. Entries with ids 4 and 9 give "4,9", because the
        // separator is added only once the builder holds an id.
        StringBuilder couponsIds = new StringBuilder();
        for (PrefChosenEntry entry : chosenSelectData) {
            couponsIds.append(couponsIds.length() > 0 ? "," : "").append(entry.getSocialCollectionId());
        }
        ELog.d(couponsIds.toString());

        // Every delete response, success or failure, goes to the shared handlerDelectCollect
        // callback.
        RequestFactory.getInstance().delColletCoupons(couponsIds.toString(),userId,
                handlerDelectCollect);
    }

    private RequestCallback handlerDelectCollect = new RequestCallback() {

        @Override
        public void onRequestCallback(Request req, byte[] buf) {

            if (buf != null) {
                // Parsed as a raw HttpResponseEntry because only the result code is read.
                HttpResponseEntry responseEntry = null;
                try {
                    responseEntry = new Gson().fromJson(
                            new String(buf),
                            new TypeToken<HttpResponseEntry>() {
                            }.getType());
                } catch (Exception e) {
                    ELog.d(e.toString());
                }
                if (responseEntry != null && responseEntry.getCode() == 1) {
                    // removeAll matches the selected entries by equals; the selection is then
                    // cleared, so exitEdit starts from an empty selection.
                    prefChosenEntries.removeAll(chosenSelectData);
                    chosenSelectData.clear();
                    adapter.notifyDataSetChanged();
                    exitEdit();
                } else {
                    // A response that fails to parse or returns another code keeps the selection
                    // and edit mode, so the user can confirm again.
                    Toast.makeText(mActivity, "删除失败，请重新尝试", Toast.LENGTH_LONG)
                            .show();

                }
            }
        }
    };

    // 页面不可见时退出编辑状态
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Leaving the page in edit mode resets it. The null checks cover calls that come before
        // onCreateView has built the adapter or before a header has been set.
        if (!isVisibleToUser && isEditting && adapter != null
                && mHeaderView != null) {

            exitEdit();

        }

    }
    /**
     * 设置headerView
     */
    public void setHeaderView(HeaderView headerView) {
        // The host passes in the header that the edit buttons update; onClick and exitEdit need it
        // to be set.
        mHeaderView = headerView;
    }
}
