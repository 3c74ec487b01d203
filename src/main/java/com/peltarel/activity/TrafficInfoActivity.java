/*
 * Shows the saved-traffic records in a list, topped by a header row that displays the total
 * traffic saved. onCreate sets the layout and calls initView. initView points the title bar's left
 * button at onClick, which closes the screen, and fills the ListView from the DAO's full record
 * list. onResume and onPause forward to MobclickAgent so the analytics agent can track the visible
 * session.
 */
package com.peltarel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltarel.adapter.TrafficInfoAdapter;
import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.dao.TrafficInfoDao;
import com.peltarel.model.TrafficInfo;
import com.peltarel.utils.TrafficStatsUtil;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 流量节约信息类
 * 
 */
public class TrafficInfoActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_info);
		initView();

	}

	@Override
	protected void initView() {
		HeaderView headerView = (HeaderView) findViewById(R.id.header_traffic_info);
		headerView.setBackground(R.drawable.ic_traffic_title_bg);
		headerView.setLeftOnClickListener(this);
		headerView.setTvMidVisibleAndTextAndTextColor(R.string.traffic_info, Color.WHITE);
		List<TrafficInfo> trafficInfos = TrafficInfoDao.getIntance()
				.getAllRecord();
		ListView lvTrafficInfo = (ListView) findViewById(R.id.widget_listview);
		// The header is added before setAdapter because older Android releases accept header views
		// only before an adapter is set.
		lvTrafficInfo.addHeaderView(initHeaderView());
		lvTrafficInfo.setDivider(getResources().getDrawable(
				R.drawable.home_line));
		lvTrafficInfo.setDividerHeight(1);
		lvTrafficInfo.setAdapter(new TrafficInfoAdapter(this, trafficInfos));

	}

	/**
	 * 初始化头部View
	 */
	private View initHeaderView() {
		View headerTraffic = View.inflate(this, R.layout.lv_header_traffic_info,
				null);
		TextView tvTotalTraffic = (TextView) headerTraffic
				.findViewById(R.id.tv_traffic_info_total);
		long totalTraffic = AppConfig.getIntance().getTotalSaveTrafficStats();
		Spannable WordtoSpan = new SpannableString(
				TrafficStatsUtil.getIntance().changeTraffic(totalTraffic));
		// For a formatted string of length n, the span runs from n-1 to n, so only the final
		// character is drawn at 30 px. This needs changeTraffic to return at least one character.
		WordtoSpan.setSpan(new AbsoluteSizeSpan(30),
				WordtoSpan.length() - 1, WordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTotalTraffic.setText(WordtoSpan);
		return headerTraffic;
	}

	@Override
	protected void getData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's left listener is this activity, so a click whose id is R.id.left
		// finishes the screen.
		case R.id.left: {
			finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
