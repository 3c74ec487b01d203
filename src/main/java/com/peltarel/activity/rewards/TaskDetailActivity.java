/*
 * Shows the details of one reward task (title, coin reward, progress and description) from intent
 * extras and offers a button that carries out that task. The extras are read in handlerIntentData
 * before initView, because initView builds the whole screen from those fields. taskId picks the
 * button text and click action: 1 signs in directly through a network request, 2 opens the user
 * profile screen and 3 opens registration. When the done count equals the total, the button is
 * disabled and marked complete.
 */
package com.peltarel.activity.rewards;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltarel.activity.RegisterFrgActivity;
import com.peltarel.activity.UserInfoActivity;
import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;

import org.json.JSONObject;

public class TaskDetailActivity extends BaseActivity implements View.OnClickListener {

	private String title;
	private String coin;
	private String totalNum;
	private String hasDo;
	private int taskId;
	private Button btnDoTask;
	private String taskIntro;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_task_detail);
		handlerIntentData();
		initView();
	}
	
	@Override
	protected void handlerIntentData() {
		super.handlerIntentData();
		// A missing taskId extra defaults to 0, which matches none of the branches, so the button
		// keeps its layout text and clicks do nothing.
		taskId = getIntent().getIntExtra("taskId", 0);
		title = getIntent().getStringExtra("title");
		coin = getIntent().getStringExtra("coin");
		totalNum = getIntent().getStringExtra("totalNum");
		hasDo = getIntent().getStringExtra("hasDo");
		taskIntro = getIntent().getStringExtra("intro");
	}

	@Override
	protected void initView() {
		HeaderView titleBar = (HeaderView) findViewById(R.id.title_reward_task_intro);
		titleBar.setTvMidText(title);
		TextView tvCoin = (TextView) findViewById(R.id.tv_reward_task_detail_coin);
		TextView tvCompleteNum = (TextView) findViewById(R.id.tv_reward_task_detail_compeletNum);
		TextView tvCompleteNumHint = (TextView) findViewById(R.id.tv_reward_task_detail_compeletNumHint);
		TextView tvIntro = (TextView) findViewById(R.id.tv_reward_task_detail_info);
		btnDoTask = (Button) findViewById(R.id.btn_reward_task_detail_do);
		btnDoTask.setOnClickListener(this);
		tvCoin.setText(coin);
		// Progress is shown as done/total. Completion is a plain string comparison, so "0" and "1"
		// read 0/1 and count as unfinished, while equal strings count as finished.
		tvCompleteNum.setText(hasDo+"/"+totalNum);
		if (!hasDo.equals(totalNum)) {
			tvCompleteNumHint.setText("(还有1次未完成)");
			if (taskId == 1) {
				btnDoTask.setText("签到");
				tvCompleteNumHint.setVisibility(View.GONE);
			} else if (taskId == 2) {
				btnDoTask.setText("去完善个人资料");
			} else if (taskId == 3) {
				btnDoTask.setText("去注册");
			}
		} else {
			tvCompleteNumHint.setVisibility(View.GONE);
			setCompletetask();
		}
		tvIntro.setText(taskIntro);
	}
	
	/**
	 * Makes the button unclickable, shows the completed text and greys it. It runs when the extras
	 * already show the task finished, and again after a successful sign-in.
	 */
	private void setCompletetask() {
		btnDoTask.setClickable(false);
		btnDoTask.setText("已完成");
		btnDoTask.setBackgroundColor(Color.parseColor("#cccccc"));
	}

	@Override
	protected void getData() {
		
	}

	@Override
	public void onClick(View v) {
		// Only the sign-in task (id 1) completes on this screen. The other two open another
		// activity and leave this button as it is.
		if (taskId == 1) {
			RequestFactory.getInstance().signIn(hanlderSignIn);
		} else if (taskId == 2) {
			UILauncherUtil.getIntance().launcherActivity(this, UserInfoActivity.class);
		} else if (taskId == 3) {
			UILauncherUtil.getIntance().launcherActivity(this, RegisterFrgActivity.class);
		}
	}
	
	/**
	 * Handles the sign-in response. The bytes are parsed as JSON, and a "Code" of "1" marks the
	 * task complete. A null buffer is ignored, and parse or missing-key errors are caught and only
	 * printed, so the button stays active.
	 */
	private RequestCallback hanlderSignIn = new RequestCallback() {
		
		@Override
		public void onRequestCallback(Request req, byte[] buf) {
			if (buf != null) {
				try {
					JSONObject jsonObject = new JSONObject(new String(buf));
					if (jsonObject.getString("Code").equals("1")) {
						jsonObject.getString("coin");
						jsonObject.getInt("signdays");
						setCompletetask();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
