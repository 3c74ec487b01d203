/*
 * Lists the user's reward tasks with their avatar, name and coin total, and links to the coin
 * history and two third-party offer walls. The TaskLvPresenter is created in getData during
 * onCreate, and the task list is requested in onResume. As a result, the list reloads every time
 * the screen returns to the front, for example after a task detail screen. The presenter delivers
 * results through setData, which fills the list that the adapter already holds. Tapping a task
 * opens TaskDetailActivity with that task's fields as extras.
 */
package com.peltarel.activity.rewards;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aicenwang.DevInit;
import com.peltarel.adapter.RewardTaskAdapter;
import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.iview.IBaseView;
import com.peltarel.model.RewardTaskEntry;
import com.peltarel.model.UserInfo;
import com.peltarel.presenter.TaskLvPresenter;
import com.peltarel.utils.Image;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.peltarel.widget.InnerScrollListView;

import java.util.ArrayList;
import java.util.List;

import net.youmi.android.offers.OffersManager;

/**
 * 积分任务列表
 */
public class TaskLvActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, IBaseView<List<RewardTaskEntry>> {

	private TextView tvCoin;
	private TaskLvPresenter taskLvPresenter;
	/**
	 * The same list instance is handed to the adapter in initView. It must be updated in place and
	 * never reassigned, or the adapter would keep showing the old list.
	 */
	private List<RewardTaskEntry> rewardTaskDatas;
	private RewardTaskAdapter adapterTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_task_lv);
		initView();
		getData();
	}

	@Override
	protected void initView() {
		((HeaderView) findViewById(R.id.title_reward_task)).setTvMidText("积分任务");
		ImageView ivHeader = (ImageView) findViewById(R.id.iv_reward_task_head);
		TextView tvName = (TextView) findViewById(R.id.tv_reward_task_name);
		UserInfo userInfo = AppConfig.getIntance().getUserInfo();
		Image.getInstance().downLoadImage(ivHeader, userInfo.getHeadIcon());
		tvName.setText(userInfo.getNickName());
		tvCoin = (TextView) findViewById(R.id.tv_reward_task_coin);
		InnerScrollListView lvTask = (InnerScrollListView) findViewById(R.id.lv_reward_task);
		rewardTaskDatas = new ArrayList<>();
		adapterTask = new RewardTaskAdapter(mContext,rewardTaskDatas);
		lvTask.setAdapter(adapterTask);
		lvTask.setOnItemClickListener(this);
		findViewById(R.id.rel_reward_task_top).setOnClickListener(this);
		findViewById(R.id.rel_doTask_dianle).setOnClickListener(this);
		findViewById(R.id.rel_doTask_youmi).setOnClickListener(this);
	}

	@Override
	protected void getData() {
		taskLvPresenter = new TaskLvPresenter(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request is made in onResume instead of onCreate, so changes made on other screens
		// show up when the user comes back. getData has already run in onCreate, so the presenter
		// exists by this point.
		taskLvPresenter.getRewardTaskLv();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_reward_task_top:
			Bundle bundle = new Bundle();
			// The coin total is passed on as the text currently on screen, so it is whatever
			// setData last displayed.
			bundle.putString("coin", tvCoin.getText().toString());
			UILauncherUtil.getIntance().launcherActivityWithExtra(mContext, RewardCompLvActivity.class, bundle);
			break;
		case R.id.rel_doTask_youmi:// youmi
			// The youmi and dianle rows open the offer walls provided by those SDKs.
			OffersManager.getInstance(mContext).showOffersWall();
			break;
		case R.id.rel_doTask_dianle:// dianle
			DevInit.showOffers(mContext);
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// position indexes rewardTaskDatas directly because the adapter is backed by that list. These
		// keys must match the ones TaskDetailActivity reads.
		bundle.putInt("taskId", rewardTaskDatas.get(position).getId());
		bundle.putString("title", rewardTaskDatas.get(position).getName());
		bundle.putString("coin", rewardTaskDatas.get(position).getTaskCoin());
		bundle.putString("totalNum", rewardTaskDatas.get(position).getTotalNum());
		bundle.putString("hasDo", rewardTaskDatas.get(position).getHasDo());
		bundle.putString("intro", rewardTaskDatas.get(position).getTaskIntro());
		UILauncherUtil.getIntance().launcherActivityWithExtra(this, TaskDetailActivity.class, bundle);
	}
	
	@Override
	public void setData(List<RewardTaskEntry> data) {
		// The coin total is read from the first entry, so the presenter must deliver at least one
		// task. Clearing and refilling the shared list, then notifying the adapter, replaces the
		// rows in place.
		tvCoin.setText(data.get(0).getCoin());
		rewardTaskDatas.clear();
		rewardTaskDatas.addAll(data);
		adapterTask.notifyDataSetChanged();
	}
	
}
