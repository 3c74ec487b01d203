/*
 * Shows the phone's current Wi-Fi connection screen: a state icon and text, the network name, a
 * vendor rating, and entries to sign-in, nearby networks, nearby vendors, a speed test or a web
 * authentication page. onCreateView inflates the layout and creates the presenter at most once per
 * instance, registers the presenter's receiver for Wi-Fi state and network changes, binds the
 * views, asks for location and the network name, and runs a single update check. The presenter
 * reports back through the IWifiConnectView callbacks, which update the views and set isGoWebConn.
 * onDestroy clears the AuthMelnotixUtil listener and unregisters the receiver.
 */
package com.peltarel.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peltarel.activity.NearAbleOtherWiFiActivity;
import com.peltarel.activity.NearVendorActivity;
import com.peltarel.activity.SpeedTestActivity;
import com.peltarel.activity.rewards.SignInActivity;
import com.peltarel.baseactivity.BaseFragment;
import com.peltarel.iview.IWifiConnectView;
import com.peltarel.presenter.WiFiConnectPresenter;
import com.peltarel.utils.AppUpdater;
import com.peltarel.utils.AuthMelnotixUtil;
import com.peltarel.utils.ELog;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.WifiConnect;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;

public class WifiConnectFrg extends BaseFragment implements View.OnClickListener, IWifiConnectView {

    /**
     * Taken from getActivity() on each onCreateView and used as the Context for launching
     * activities from clicks.
     */
    private Context mContext;
    private TextView tvSpeedTest, tvGoShop, tvWifiName, tvStar, tvWifiState, tvOpenWifi;
    private RatingBar ratingBar;
    private ImageView ivGoStar, ivWifiState;
    private WiFiConnectPresenter wiFiConnectPresenter;
    /**
     * Guards checkUpdata so the update check runs once per fragment instance, even when
     * onCreateView runs again.
     */
    private boolean hasCheckedAppVerison = false;
    /**
     * Set by setWiFiGoWebConn; onClick reads it to choose what the speed test button opens.
     */
    private boolean isGoWebConn;
    private View vStarVendor;
    private boolean isFirstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 防止有时候多次加载fragment
        if (mView == null) {
            // mView is kept across view recreation, so later onCreateView calls reuse the same
            // inflated tree rather than inflating a new one.
            mView = inflater.inflate(R.layout.frg_wificonnect, container, false);
        }
        mContext = getActivity();
        // Creating the presenter only when it is null also limits receiver registration to once
        // per instance, matching the single unregister in onDestroy.
        if (wiFiConnectPresenter == null) {
            wiFiConnectPresenter = new WiFiConnectPresenter(this);
            // 用于监听wifi状态的变化
            registerReceiver();
        }

        // initView must run before getData, because presenter callbacks write to the view fields
        // it binds.
        initView();
        getData();
        checkUpdata();
        return mView;
    }

    @Override
    protected void initView() {
        HeaderView headerView = (HeaderView) mView.findViewById(R.id.header_wificonnect);
        headerView.setTvMidText(getString(R.string.wifi_connect));
        headerView.setTvRight(R.string.sign_in);
        headerView.setRightOnClickListener(this);

        headerView.setLeftInVisible();
        // wifi状态
        ivWifiState = (ImageView) mView.findViewById(R.id.iv_wificonnect_state);
        ivGoStar = (ImageView) mView.findViewById(R.id.iv_wificonnect_goStar);
        tvStar = (TextView) mView.findViewById(R.id.tv_wificonnect_star);
        tvWifiState = (TextView) mView.findViewById(R.id.tv_wificonnect_state);
        tvWifiName = (TextView) mView.findViewById(R.id.tv_wificonnect_name);
        tvGoShop = (TextView) mView.findViewById(R.id.tv_wificonnect_goShop);
        tvSpeedTest = (TextView) mView.findViewById(R.id.tv_wificonnect_speedTest);
        tvOpenWifi = (TextView) mView.findViewById(R.id.tv_wificonnect_openWifi);
        tvOpenWifi.setOnClickListener(this);
        tvSpeedTest.setOnClickListener(this);
        tvGoShop.setOnClickListener(this);
        ivGoStar.setOnClickListener(this);
        // 显示评分
        ratingBar = (RatingBar) mView.findViewById(R.id.rat_wificonnect);
        // The bar starts as a read-only indicator; setStarState later makes it editable.
        ratingBar.setIsIndicator(true);
        ratingBar.setClickable(false);
        // Keeps tvStar in step with the bar; programmatic setRating calls also reach this
        // listener, with fromUser false.
        ratingBar.setOnRatingBarChangeListener(ratingBarChangeListener);
        // Row holding the rating bar; setWiFiName shows or hides it as a whole.
        vStarVendor = mView.findViewById(R.id.ll_wificonnect_rat);// 评分
        mView.findViewById(R.id.rel_wificonnect_nearVendor).setOnClickListener(this);
        mView.findViewById(R.id.rel_wificonnect_nearWifi).setOnClickListener(this);

    }

    /**
     * The receiver object belongs to the presenter; this same instance must be passed to
     * unregisterReceiver in onDestroy.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(wiFiConnectPresenter.mBroadcastNetworkStateReceiver, filter);
    }

    /**
     * 检测更新
     */
    private void checkUpdata() {
        if (!hasCheckedAppVerison) {
            hasCheckedAppVerison = true;
            AppUpdater updater = new AppUpdater(getActivity());
            updater.checkUpdate();
        }
    }

    @Override
    protected void getData() {
        // Location is started only when AppConfig's flow switch is off, but the network name is
        // always requested.
        startLocation();

        wiFiConnectPresenter.getWifiName();
    }

    public void startLocation() {
        if (!AppConfig.getIntance().isFlowOnOff()) {
            wiFiConnectPresenter.startLocation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                // SignInActivity is opened only from the hasLogin callback.
                UILauncherUtil.getIntance().isGoToLogin(mContext, new UILauncherUtil.goLoginListener() {
                    @Override
                    public void hasLogin() {
                        UILauncherUtil.getIntance().launcherActivity(mActivity, SignInActivity.class);
                    }
                });
                break;
            case R.id.rel_wificonnect_nearWifi:
                Bundle bundle = new Bundle();
                // Passes a snapshot of the scanned networks as a Serializable under the "wifiList"
                // key for the next activity to read.
                bundle.putSerializable("wifiList", WifiConnect.getIntance().getAllWifisFromAir());
                UILauncherUtil.getIntance().launcherActivityWithExtra(mContext, NearAbleOtherWiFiActivity.class, bundle);
                break;
            case R.id.rel_wificonnect_nearVendor:
                UILauncherUtil.getIntance().launcherActivity(mContext, NearVendorActivity.class);
                break;
            case R.id.tv_wificonnect_openWifi:
                WifiConnect.getIntance().openWifi();
                break;
            case R.id.tv_wificonnect_goShop:
                wiFiConnectPresenter.clickLookVendor(mContext);
                break;
            case R.id.iv_wificonnect_goStar:
                wiFiConnectPresenter.starVendro(mActivity);
                break;
            case R.id.tv_wificonnect_speedTest:
                // When the presenter has reported that web authentication is needed, this opens a
                // fixed page in the browser through ACTION_VIEW; otherwise it opens the speed
                // test.
                if (isGoWebConn) {
                    Uri uri = Uri.parse("http://www.163.com/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    UILauncherUtil.getIntance().launcherActivity(mContext, SpeedTestActivity.class);
                }
                break;

            default:
                break;
        }
    }

    private RatingBar.OnRatingBarChangeListener ratingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

            // The cast truncates, so a rating of 3.5 is shown as "3分".
            tvStar.setText(String.valueOf((int) rating) + "分");
        }
    };

    @Override
    public void setWiFiName(boolean isMelnotix, String name, int star) {
        // The rating row and shop button show only when isMelnotix is true. The name text is set in
        // both cases.
        if (isMelnotix) {
            tvGoShop.setVisibility(View.VISIBLE);
            vStarVendor.setVisibility(View.VISIBLE);// 评分
            // The int star becomes a float rating, which also updates tvStar through
            // ratingBarChangeListener.
            ratingBar.setRating(star);
        } else {
            vStarVendor.setVisibility(View.GONE);
            tvGoShop.setVisibility(View.GONE);
        }
        ELog.d("name------>" + name);
        tvWifiName.setText(name);
    }

    @Override
    public void setStarState(int star, boolean isAble) {
        // After this call the user can change the rating; isAble controls whether the button that
        // calls starVendro is shown.
        ratingBar.setIsIndicator(false);
        ratingBar.setRating(star);
        if (isAble) {
            ivGoStar.setVisibility(View.VISIBLE);
        } else {
            ivGoStar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setWifiState(int state) {
        // 1、7：wifi未开启；6：已连接；5：连接中
        if (state == 1 || state == WiFiConnectPresenter.STATE_DISCONNECTED) {
            tvSpeedTest.setVisibility(View.GONE);
            tvWifiState.setText("亲,您的手机Wifi未开启");
            tvWifiState.setTextColor(getResources().getColor(R.color.c_999999));
            tvWifiState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvWifiState.setVisibility(View.VISIBLE);
            tvWifiName.setVisibility(View.GONE);
            ivWifiState.setImageResource(R.drawable.ic_connect_conn_fails);
            tvOpenWifi.setVisibility(View.VISIBLE);

        } else if (state == WiFiConnectPresenter.STATE_CONNECTED) {
            tvSpeedTest.setVisibility(View.VISIBLE);
            tvWifiState.setText("已连接");
            tvWifiState.setTextColor(Color.parseColor("#49d353"));
            tvWifiState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tvWifiState.setVisibility(View.VISIBLE);
            tvWifiName.setVisibility(View.VISIBLE);
            tvOpenWifi.setVisibility(View.GONE);
            ivWifiState.setImageResource(R.drawable.ic_connect_conn_success);
        } else if (state == WiFiConnectPresenter.STATE_CONNECTING) {
            tvSpeedTest.setVisibility(View.GONE);
            tvWifiState.setText("连接中");
            tvWifiState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tvWifiState.setVisibility(View.VISIBLE);
            tvOpenWifi.setVisibility(View.GONE);
            ivWifiState.setImageResource(R.drawable.ic_connect_conn_fails);
        }
    }

    @Override
    public void setWiFiGoWebConn(boolean isAble) {
        // Stored for onClick; only the button label changes here.
        isGoWebConn = isAble;
        if (isAble) {
            tvSpeedTest.setText("去网页认证");
        } else {
            tvSpeedTest.setText("测测网速");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener on the AuthMelnotixUtil singleton when this fragment is destroyed.
        AuthMelnotixUtil.getInstance().setAuthListener(null);
        // 反注册广播
        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is caught
            // and ignored so onDestroy can finish.
            getActivity().unregisterReceiver(wiFiConnectPresenter.mBroadcastNetworkStateReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * These lifecycle overrides only call super and add no behavior.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
