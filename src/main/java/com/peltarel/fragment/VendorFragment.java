/*
 * Shows a paged list of nearby vendors, each page fetched by a POST that carries the device
 * location, a start offset and an optional vendor type. Pulling down reloads from offset 0 and
 * replaces the list. Pulling up appends the next page until a page of fewer than 10 entries marks
 * the end. The location comes from RuntimeUtils.bdLocation when it is set; otherwise LocationUtil
 * reports it through handlerLocatcion, which then calls getData. The flags pullDown and isLastPage
 * are set by the refresh callbacks before getData reads them.
 */
package com.peltarel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.peltarel.activity.VendorDetail3Activity;
import com.peltarel.adapter.NearVendorAdapter;
import com.peltarel.manager.NetManager;
import com.peltarel.model.NearVendorEntry;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestPostParams;
import com.peltarel.utils.ELog;
import com.peltarel.utils.LocationUtil;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.Util;
import com.peltarel.view.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorFragment extends Fragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private static final String TAG = "VendorFragment";

    private Context mContext;
    private View mView;

    private PullToRefreshListView lv_near_vendor;

    private NearVendorAdapter mAdapter;

    private View empty_msg;

    /**
     * Holds the location used by getData, set either from RuntimeUtils.bdLocation by the refresh
     * callbacks or from a LOCATION_SUCCESS message.
     */
    public BDLocation locData = null;

    private LocationUtil locationUtil;

    // list数据源
    private ArrayList<NearVendorEntry> currentEntries = new ArrayList<NearVendorEntry>();

    /**
     * Sent as vendortype unless it equals 附近, in which case the request has no type filter.
     */
    private String currentType = "";

    // 记录下拉加载或上提加载
    private boolean pullDown = false;

    // 是否为最后一页
    private boolean isLastPage = false;

    private boolean isAdd = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frg_vendor, container, false);
        mContext = getActivity();

        // The arguments must be read before the first load, because getData uses currentType.
        handlerIntentData();
        initView();

        // This call needs lv_near_vendor, so initView must run first.
        lv_near_vendor.setAutoRefreshing();
        return mView;
    }

    protected void initView() {
        empty_msg = mView.findViewById(R.id.rl_empty_msg);

        lv_near_vendor = (PullToRefreshListView) mView
                .findViewById(R.id.lv_near_vendor);
        // 给listview添加头
        ListView refreshableView = lv_near_vendor.getRefreshableView();
        View vendorLineView = View.inflate(mContext,
                R.layout.view_vendor_line, null);
        // This extra row at the top shifts item positions, which onItemClick accounts for.
        refreshableView.addHeaderView(vendorLineView);

        mAdapter = new NearVendorAdapter(mContext, currentEntries);

        // 刷新模式,顶部和底部都可以刷新
        lv_near_vendor.setMode(PullToRefreshBase.Mode.BOTH);

        lv_near_vendor.setAdapter(mAdapter);

        lv_near_vendor.setOnRefreshListener(this);
        lv_near_vendor.setOnItemClickListener(this);
    }

    /**
     * The list and the empty message are shown one at a time, so each helper sets both views.
     */
    private void closeEmptyView() {
        empty_msg.setVisibility(View.GONE);
        lv_near_vendor.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        empty_msg.setVisibility(View.VISIBLE);
        lv_near_vendor.setVisibility(View.GONE);
    }

    /**
     * When pullDown is false, size stays 0, so the request starts at offset 0.
     */
    protected void getData() {
        int size = 0;
        if (pullDown) {
            size = currentEntries.size();
        }
        // No request is sent here, but the refresh indicator still has to be closed; the 500 ms
        // delay posts that call after the current one returns.
        if (isLastPage) {
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_near_vendor.onRefreshComplete();
                }
            }, 500);
        } else {
            // Rounds down to a multiple of the page size of 10; for example, 30 entries give start
            // 30 and 25 give 20.
            int start = size / 10 * 10;

            String url = "http://203.0.113.10/fragment/getVendorInfoForMap2";

            Request request = new Request();
            RequestPostParams params = new RequestPostParams();
            // locData must not be null here; every caller either checks it or sets it from a
            // LOCATION_SUCCESS message first.
            params.put("longtitude", String.valueOf(locData.getLongitude()));
            params.put("latitude", String.valueOf(locData.getLatitude()));
            params.put("start", String.valueOf(start));
            if (!currentType.equals("附近")) {
                params.put("vendortype", currentType);
            }
            request.postMethod(new RequestCallback() {

                @Override
                public void onRequestCallback(Request req, byte[] buf) {

                    // The indicator is closed first, so it stops on success, on error and on a
                    // null body alike.
                    lv_near_vendor.onRefreshComplete();
                    if (buf != null) {
                        String content = new String(buf);
                        ELog.d(TAG, content);
                        try {
                            JSONObject resultJson = new JSONObject(content);

                            if (resultJson.getInt("Code") == 0) {
                                JSONArray newslist = resultJson
                                        .getJSONArray("Vendorlist");

                                String newslistJson = newslist.toString();

                                Gson gson = new Gson();

                                ArrayList<NearVendorEntry> nearVendorEntries = gson
                                        .fromJson(newslistJson,
                                                new TypeToken<ArrayList<NearVendorEntry>>() {
                                                }.getType());

                                // A short page is treated as the last one; a full page of exactly
                                // 10 leaves the flag false, so one more empty request can follow.
                                if (nearVendorEntries.size() < 10) {
                                    isLastPage = true;
                                } else {
                                    isLastPage = false;
                                }

                                // A pull-down replaces the old data, while a pull-up appends the
                                // new page to currentEntries, which the adapter also reads.
                                if (!pullDown) {
                                    currentEntries.clear();
                                }
                                currentEntries.addAll(nearVendorEntries);

                                if (currentEntries.size() == 0) {
                                    showEmptyView();
                                } else {
                                    closeEmptyView();
                                }

                            } else {
                                // A nonzero Code shows the empty message but leaves currentEntries
                                // unchanged.
                                showEmptyView();
                            }

                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            gotoNetworkErrorPage();
                        }
                    } else {
                        gotoNetworkErrorPage();
                    }

                }

            }, url, params, true);

            NetManager.getInstance().getReqMgr().addRequest(request);
        }
    }

    protected void handlerIntentData() {
        currentType = getArguments().getString("arg");
    }

    /**
     * Sends the cached location through the same handler as a fresh fix, so both paths end in
     * getData.
     */
    private void sendLocationSuccess() {
        Message message = new Message();
        message.what = LocationUtil.LOCATION_SUCCESS;
        message.obj = RuntimeUtils.bdLocation;
        handlerLocatcion.sendMessage(message);
    }

    // 启动定位
    private void startLocation() {
        // 如果定位成功
        if (RuntimeUtils.bdLocation != null) {
            sendLocationSuccess();
        } else {
            // This is paired with onEventEnd in handler case LOCATION_SUCCESS. A failed fix (LOCATION_FAILED) never ends
            // the event.
            MobclickAgent.onEventBegin(mContext, "map_statistics");
            // LocationUtil is created once and reused on later calls; mContext is filled in if
            // onCreateView has not set it yet.
            if (locationUtil == null) {
                if (mContext == null) {
                    mContext = getActivity();
                }
                locationUtil = new LocationUtil(mContext);
            }
            locationUtil.startLocation(handlerLocatcion);
        }
    }

    /**
     * LOCATION_SUCCESS carries a BDLocation in obj and loads data. LOCATION_FAILED reports a failed fix. Other codes
     * are ignored.
     */
    private Handler handlerLocatcion = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case LocationUtil.LOCATION_SUCCESS:
                    // Stores the fix in locData so that later retries from the error page can skip
                    // locating.
                    locData = (BDLocation) msg.obj;
                    MobclickAgent.onEventEnd(mContext, "map_statistics");

                    getData();

                    break;
                case LocationUtil.LOCATION_FAILED:
                    Toast.makeText(mContext, "定位失败,请检查设备网络及定位是否正常",
                            Toast.LENGTH_LONG).show();

                    gotoNetworkErrorPage();

                    break;

                default:

                    break;
            }

        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Util.setUMClick(mContext, "WifiVendorFragment", "intoVendorDetail");
        // Positions 0 and 1 are treated as header rows and ignored, so position 2 maps to
        // currentEntries index 0.
        if (position - 2 >= 0) {
            NearVendorEntry vendorEntry = currentEntries.get(position - 2);
            int vendorId = vendorEntry.getVendorid();
            Bundle bundle = new Bundle();

            bundle.putString("vendor_id", String.valueOf(vendorId));
            UILauncherUtil.getIntance().launcherActivityWithExtra(mContext,
                    VendorDetail3Activity.class, bundle);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pullDown = false;
        locData = RuntimeUtils.bdLocation;

        // Clearing the flag lets a fresh reload request data again after the end was reached.
        isLastPage = false;

        if (locData != null) {
            getData();
        } else {
            startLocation();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pullDown = true;
        // isLastPage is kept here, so once the end is reached getData only closes the indicator.
        locData = RuntimeUtils.bdLocation;
        if (locData != null) {
            getData();
        } else {
            startLocation();
        }
    }

    /**
     * Hides the list and shows the error layout, whose reload button restores the list and
     * retries. The retry fetches directly if locData is set and locates first if it is not.
     * pullDown and isLastPage keep their last values, so the retry repeats the last kind of load.
     */
    private void gotoNetworkErrorPage() {
        lv_near_vendor.setVisibility(View.GONE);
        mView.findViewById(R.id.include_network_error).setVisibility(
                View.VISIBLE);
        mView.findViewById(R.id.network_rror_fragment_reload)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        lv_near_vendor.setVisibility(View.VISIBLE);
                        mView.findViewById(R.id.include_network_error)
                                .setVisibility(View.GONE);
                        if (locData != null) {
                            getData();
                        } else {
                            startLocation();
                        }
                    }
                });
    }
}
