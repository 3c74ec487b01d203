/*
 * Hosts a tabbed vendor list: one VendorFragment per entry in titles, each given its title under
 * the "arg" key, paged by a ViewPager and labelled by a TabPageIndicator. The header's right
 * search button opens SearchVendorActivity with the stored location. Network errors are shown by
 * placing the error fragment into a separate container, which a reload hides again.
 */
package com.peltarel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.peltarel.activity.SearchVendorActivity;
import com.peltarel.adapter.TabViewPageAdapter;
import com.peltarel.baseactivity.BaseFragment;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.Util;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家列表
 */
public class NearVendorContainerFrg extends BaseFragment implements
        View.OnClickListener {

    private TabPageIndicator indicator;
    private ViewPager pager;
    private TabViewPageAdapter tabViewPageAdapter;
    private List<Fragment> vendorFrg;
    private View vCantainer;
    public BDLocation locData = null;

    /**
     * Order here fixes the tab order and the argument each tab's fragment receives; the eight
     * titles give eight tabs.
     */
    private String[] titles = {"附近", "美食", "咖啡厅", "美发",
            "汽车服务", "康体保健", "家居", "其他"};

    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frg_near_vendor, container, false);
        mContext = getActivity();
        vendorFrg = new ArrayList<Fragment>();
        // The fragment list must be filled before initView hands it to the adapter.
        int len = titles.length;
        for (int i = 0; i < len; i++) {
            setVendorFrg(i);
        }
        initView();
        initNetError();
        getData();
        return mView;
    }

    @Override
    protected void initView() {
        HeaderView headerView = (HeaderView) mView.findViewById(R.id.header_nearby_vendor);
        headerView.setRightOnClickListener(this);
        headerView.setRightImageVisibleAndSrc(R.drawable.search_hover);
        headerView.setLeftInVisible();
        headerView.setTvMidText("商家列表");
        pager = (ViewPager) mView.findViewById(R.id.pager);
        indicator = (TabPageIndicator) mView.findViewById(R.id.indicator_news);

        // Uses the child fragment manager because the tab fragments are nested inside this
        // fragment.
        tabViewPageAdapter = new TabViewPageAdapter(getChildFragmentManager(),
                vendorFrg, titles);
        pager.setAdapter(tabViewPageAdapter);
        indicator.setViewPager(pager);

    }

    private void setVendorFrg(int position) {
        VendorFragment vendorFragment = new VendorFragment();
        Bundle args = new Bundle();
        args.putString("arg", titles[position]);
        vendorFragment.setArguments(args);
        vendorFrg.add(vendorFragment);
    }

    /**
     * The body is empty, so the getData calls from onCreateView and activityReloadEvent load
     * nothing here.
     */
    @Override
    protected void getData() {

    }

    @Override
    public void onClick(View v) {
        Util.setUMClick(mContext, "wifiVendorFragment", "search");
        // The location is read at click time from RuntimeUtils; when it is null, only a toast is
        // shown and no search opens.
        locData = RuntimeUtils.bdLocation;
        if (locData == null) {
            ToastUtil.showLong("您还未定位哦");
        } else {
            Bundle bundle = new Bundle();
            bundle.putDouble("longtitude", locData.getLongitude());
            bundle.putDouble("latitude", locData.getLatitude());
            UILauncherUtil.getIntance().launcherActivityWithExtra(
                    mContext, SearchVendorActivity.class, bundle);
            getActivity().overridePendingTransition(R.anim.push_right_in,
                    android.R.anim.slide_out_right);
        }
    }

    @Override
    protected Fragment getErrorNetFragment() {
        return new WifiVendorErrorFragment();
    }

    /***
     * 重新加载数据
     */
    @Override
    protected void activityReloadEvent() {
        super.activityReloadEvent();
        // vCantainer is non-null only after initFragment has shown the error container, so a
        // reload hides it and clears the reference once.
        if (vCantainer != null) {
            vCantainer.setVisibility(View.GONE);
            vCantainer = null;
            getData();
        }
    }

    @Override
    protected void initFragment(
            FragmentTransaction fragmentTransaction, Fragment errorFragment) {
        fragmentTransaction.replace(R.id.ll_nearvendor_error, errorFragment);
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost that this change may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
        vCantainer = mView.findViewById(R.id.ll_nearvendor_error);
        vCantainer.setVisibility(View.VISIBLE);
    }

}
