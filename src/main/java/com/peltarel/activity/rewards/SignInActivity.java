/*
 * Shows the user's avatar, name and coin total, plus a four-slot sign-in streak row, and lets the
 * user sign in once a day. onCreate binds the views first and then creates the SignInPresenter,
 * which asks for the current sign-in state. The presenter answers through the ISignInView
 * callbacks: setSignInfo for the initial state and signInSuccess after the button's sign-in
 * request succeeds. Both callbacks colour the slots by index from the two parallel label lists and
 * grey out the button once today's sign-in is done.
 */
package com.peltarel.activity.rewards;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.iview.ISignInView;
import com.peltarel.model.RewardTaskEntry;
import com.peltarel.model.UserInfo;
import com.peltarel.presenter.SignInPresenter;
import com.peltarel.utils.Image;
import com.peltarel.utils.TimeUtil;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignInActivity extends BaseActivity implements
		View.OnClickListener, ISignInView  {

	/**
	 * Date labels for the four streak slots, in slot order; index i here belongs with index i of
	 * lvSignCoin.
	 */
	private List<TextView> lvSignDate;
	/**
	 * Coin labels for the same four slots; the styling loops walk both lists with one index, so
	 * their order and size of four must stay matched.
	 */
	private List<TextView> lvSignCoin;
	private TextView tvSignCoin5;
	private TextView tvSignCoin10;
	private TextView tvSignCoin15;
	private TextView tvSignCoin20;
	private TextView tvDate1;
	private TextView tvDate2;
	private TextView tvDate3;
	private TextView tvDate4;
	private TextView tvCoin;
	private Button btnSignIn;
	private SignInPresenter signInPresenter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		initView();
		getData();
	}
	
	@Override
	protected void initView() {
		((HeaderView) findViewById(R.id.title_sign_ing)).setTvMidText(R.string.sign_in);
		ImageView ivHeader = (ImageView) findViewById(R.id.iv_reward_task_head);
		TextView tvName = (TextView) findViewById(R.id.tv_reward_task_name);
		UserInfo userInfo = AppConfig.getIntance().getUserInfo();
		Image.getInstance().downLoadImage(ivHeader, userInfo.getHeadIcon(), R.drawable.icon_default_header_circle);
		tvName.setText(userInfo.getNickName());
		tvCoin = (TextView) findViewById(R.id.tv_reward_task_coin);
		tvSignCoin5 = (TextView) findViewById(R.id.tv_sign_in_coin_5);
		tvSignCoin10 = (TextView) findViewById(R.id.tv_sign_in_coin_10);
		tvSignCoin15 = (TextView) findViewById(R.id.tv_sign_in_coin_15);
		tvSignCoin20 = (TextView) findViewById(R.id.tv_sign_in_coin_20);
		tvDate1 = (TextView) findViewById(R.id.tv_sign_in_date_1);
		tvDate2 = (TextView) findViewById(R.id.tv_sign_in_date_2);
		tvDate3 = (TextView) findViewById(R.id.tv_sign_in_date_3);
		tvDate4 = (TextView) findViewById(R.id.tv_sign_in_date_4);
		lvSignDate = new ArrayList<>();
		lvSignCoin = new ArrayList<>();
		lvSignDate.add(tvDate1);
		lvSignDate.add(tvDate2);
		lvSignDate.add(tvDate3);
		lvSignDate.add(tvDate4);
		lvSignCoin.add(tvSignCoin5);
		lvSignCoin.add(tvSignCoin10);
		lvSignCoin.add(tvSignCoin15);
		lvSignCoin.add(tvSignCoin20);
		btnSignIn = (Button) findViewById(R.id.btn_signIn_sign);
		btnSignIn.setOnClickListener(this);
	}
	
	@Override
	protected void getData() {
		signInPresenter = new SignInPresenter(this);
		signInPresenter.getSignInfo();
	}

	@Override
	public void onClick(View v) {
		signInPresenter.signIn();
	}
	
	@Override
	public void setSignInfo(RewardTaskEntry taskEntry) {
		String coin = taskEntry.getCoin();
		int signInDay = taskEntry.getSigndays();
		long lastSignDay = taskEntry.getLastsigndate();
		// The last sign-in time is turned into a "yyyy-MM-dd HH:mm:ss" string so TimeUtil can test
		// whether it falls on today.
		boolean signInToday = TimeUtil.timeIsToDay(TimeUtil.longTime2Formatter(lastSignDay, "yyyy-MM-dd HH:mm:ss"));
		int daysSinceLastSignIn =  TimeUtil.daysBetween(new Date(lastSignDay), new Date());
		if (signInToday) {
			setSignInBtn();
		}
		tvCoin.setText(coin);
		// the streak is broken once a day has been skipped
		if (daysSinceLastSignIn >= 2) {
			signInDay = 0;
		}
		
		// Only four slots exist, so the highlight count is capped at 4 and a longer streak is
		// shown as text on the last slot. For signdays 7 signed today, all four slots are
		// highlighted and slot 3 reads 7.
		int _signInDay = signInDay;
		if (_signInDay > 4) {
			_signInDay = 4;
			lvSignDate.get(3).setText(signInDay+"天");
		}
		for (int i = 0; i < _signInDay; i++) {
			lvSignCoin.get(i).setTextColor(getResources().getColor(R.color.white));
			lvSignCoin.get(i).setBackgroundResource(R.drawable.ic_reward_sign_in_s);
			lvSignDate.get(i).setTextColor(getResources().getColor(R.color.sign_in_yes));
		}
		
		// Without a sign-in today, the last slot is re-styled as pending and labelled with the day
		// count the next sign-in would reach. For signdays 7, the loop first highlights all four,
		// then slot 3 turns grey and reads 8. For signdays 2, slots 0 and 1 are highlighted and
		// slot 3 reads 3.
		if (!signInToday) {
			lvSignCoin.get(3).setTextColor(getResources().getColor(R.color.sign_in_no));
			lvSignCoin.get(3).setBackgroundResource(R.drawable.ic_reward_sign_in_n);
			lvSignDate.get(3).setTextColor(getResources().getColor(R.color.sign_in_no));
			lvSignDate.get(3).setText((signInDay+1)+"天");
		}
	}

	/**
	 * Disables the button, switches it to the already-signed text and greys it. It is used both
	 * when today's sign-in is already recorded and right after a successful one.
	 */
	private void setSignInBtn() {
		btnSignIn.setClickable(false);
		btnSignIn.setText(R.string.has_sign_in);
		btnSignIn.setBackgroundColor(getResources().getColor(R.color.cccccc));
	}

	@Override
	public void signInSuccess(String coin, int signInDays) {
		setSignInBtn();
		tvCoin.setText(coin);
		int _signInDay = signInDays;
		if (_signInDay > 4) {
			_signInDay = 4;
			lvSignDate.get(3).setText(signInDays+"天");
		}
		for (int i = 0; i < _signInDay; i++) {
			lvSignCoin.get(i).setTextColor(getResources().getColor(R.color.white));
			lvSignCoin.get(i).setBackgroundResource(R.drawable.ic_reward_sign_in_s);
			lvSignDate.get(i).setTextColor(getResources().getColor(R.color.sign_in_yes));
		}
	}
}
