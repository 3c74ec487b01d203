/*
 * Runs a download speed test screen: on creation it shows the current SSID and labels the main
 * button according to whether Wi-Fi is connected. A click on that button calls startSpeed, which
 * hands downLoadListener to SpeedTestUtil. Each speed the listener receives, in bytes per second,
 * is mapped to an arc angle on a background thread. The arc then moves one unit every TIME ms
 * toward that angle, and the matching text is posted to the main thread through mHandler. When the
 * test reports done, the final speed or a "network unavailable" message is shown and isTesting is
 * cleared so a new test can start.
 */
package com.peltarel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.peltarel.activity.NearAbleOtherWiFiActivity;
import com.peltarel.utils.ELog;
import com.peltarel.utils.NetworkUtils;
import com.peltarel.utils.SpeedTestUtil;
import com.peltarel.utils.TrafficStatsUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.WifiConnect;
import com.peltarel.view.R;
import com.peltarel.widget.RoundPercentNewView;

/**
 * 测速界面
 */
public class WifiSpeedFragment extends Fragment implements View.OnClickListener {
	
	private View mView;
	private Context mContext;
	
	/**公共背景圆弧*/
	private RoundPercentNewView  progressArc;
	/**测试按钮*/
	private Button btn_speed_retest,btn_connect_other;
	/**速度数字与单位*/
	private TextView tvSpeed,tvSpeedDanWei;
		
	/**订正档位:50k以下*/
	private final int SPEED_50 = 50;
	/**订正档位:100以下*/
	private final int SPEED_100 = 100;
	/**订正档位:150以下*/
	private final int SPEED_150 = 150;
	/**订正档位:1024以下*/
	private final int SPEED_1024 = 1024;
	/**
	 * Pause between one-unit arc steps, so a climb from 0 to 70 takes about 1.4 s.
	 */
	private final int TIME = 20;//画图的过程时间20ms
	private Handler mHandler = new Handler();
	/**
	 * startSpeed sets this, and the done path and gotoRetry clear it; onClick reads it to refuse a
	 * second test while one runs.
	 */
	public boolean isTesting = false;//是否正在测试
	
	private SpeedTestUtil speedTestUtil;	
	/**
	 * Static, so one value is shared across instances; initView and gotoRetry store one of the
	 * constants below in it.
	 */
	public static int btnState = 0;
	public static int btnState_onekeyconnect = 1;
	public static int btnState_openwificonfig = 2;
	public static int btnState_retry = 3;
	public static int btnState_onekeyspeed = 4;
	public static int btnState_connecting = 5;

	/**
	 * 速度档位 0~4
	 */
	private int mSpeedLevel = 0;
	
	public interface SpeedTestCloseListener {
	    public void onCloseListener();
	}
	
	private SpeedTestCloseListener speedTestCloseListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// An already inflated view is reused, and initView binds its widgets again.
		if(mView == null){
			mView=inflater.inflate(R.layout.frg_wifispeed, container, false);
		}
		mContext = getActivity();
		initView();
		return mView;
	}
	private void initView() {
		TextView tvSSID = (TextView)mView.findViewById(R.id.tv_wifiSpeed_ssid);
		tvSSID.setText(WifiConnect.getIntance().getCurrentSSID(mContext));
		progressArc=(RoundPercentNewView)mView.findViewById(R.id.progress);
		tvSpeed = (TextView) mView.findViewById(R.id.tv_speed_txt);
		tvSpeedDanWei = (TextView) mView.findViewById(R.id.tv_speed_txt_danwei);
		
		btn_speed_retest = (Button) mView.findViewById(R.id.btn_speed_retest);
		btn_connect_other = (Button) mView.findViewById(R.id.btn_connect_other);
		btn_connect_other.setVisibility(View.GONE);
		
		btn_speed_retest.setOnClickListener(this);
		btn_connect_other.setOnClickListener(this);
		speedTestUtil = new SpeedTestUtil();
		// Both labels use the green background and text (type 0); only the text and btnState
		// differ.
		if(NetworkUtils.isConnectWifi(mContext)){
			setBtnSpeed(0, 0, "一键测速");
			btnState = btnState_onekeyspeed;
		}else{
			setBtnSpeed(0, 0, "一键联网");
			btnState = btnState_onekeyconnect;
		}
		mView.findViewById(R.id.iv_speed_test_close).setOnClickListener(this);
	}
	
	/**
	 * Blanks the button and resets the arc, level and text; after this only downLoadListener
	 * updates the display.
	 */
	public void startSpeed(){
		isTesting = true;
		btn_speed_retest.setText("");
		btn_speed_retest.setBackgroundResource(R.drawable.bg_btn_speedtesting);
		progressArc.setProgress(0);
		mSpeedLevel=0;
		progressArc.setResult(mSpeedLevel);
		tvSpeed.setVisibility(View.INVISIBLE);
		tvSpeedDanWei.setVisibility(View.INVISIBLE);
		speedTestUtil.downLoadTest(getActivity(), downLoadListener);
	}
	
	/**
	 * State shared across callbacks: lastArc is the angle now drawn, totalArc the target for the
	 * latest speed, and lastSpeed the number shown during the animation.
	 */
	private SpeedTestUtil.DownLoadListener downLoadListener = new SpeedTestUtil.DownLoadListener() {
		
		private int progress = 0;
		private double lastArc = 0;
		private double totalArc = 0;
		private boolean isDone;
		private int speed = 0;
		private int lastSpeed;
		@Override
		public void clearParams(){
			progress = 0;
			lastArc = 0;
			totalArc = 0;
			isDone = false;
			speed = 0;
			lastSpeed = 0;
		}
		@Override
		public void onDone(int dSpeed) {
			ELog.d(dSpeed+"=done");
			isDone = true;
			speed = dSpeed;//字节/s
			
			setSpeedingContent();
		}

		@Override
		public void onDoing(int speed) {
			this.speed = speed;
			
			setSpeedingContent();
		}
		
		// Each callback starts a new thread, but the block synchronized on downLoadListener lets
		// only one run at a time, so each new speed animates from where the previous one stopped.
		private synchronized void setSpeedingContent(){
			new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized (downLoadListener) {
					// Integer division, so speeds below 1024 bytes/s become 0 and take the first
					// branch, which gives an arc of 0.
					int speedKb=speed / 1024;//kb
					/**每一次要去拿到度数*/
					double currProgress;
					// Piecewise scale: 1.4 units per KB/s up to 150 (50→70, 100→140, 150→210),
					// then about 0.08 per KB/s up to 1024. For example 600 KB/s gives 210 + 450 ×
					// 0.080091536 ≈ 246.04, and 1024 gives about 280; faster speeds use the arc's
					// maximum.
					if(speedKb <= SPEED_50){
						currProgress = 1.4f;
						totalArc = speedKb * currProgress;
					}else if (speedKb <= SPEED_100 && speedKb > SPEED_50){
						currProgress = 1.4f;
						progress = 70;
						totalArc = 70 + (speedKb - SPEED_50) * currProgress;
					}else if (speedKb <= SPEED_150 && speedKb > SPEED_100){
						currProgress = 1.4f;
						progress = 140;
						totalArc = 140 + (speedKb - SPEED_100) * currProgress;
					}else if (speedKb <= SPEED_1024 && speedKb > SPEED_150){
						currProgress = 0.080091536f;
						progress = 210;
						totalArc = 210 + (speedKb - SPEED_150) * currProgress;
						mSpeedLevel = 4;
					}else{
						totalArc = progressArc.getMax();
						mSpeedLevel = 4;
					}
					ELog.d("lastArc="+lastArc+"progress="+progress+",totalArc="+totalArc);
					// Blocks this worker until the arc reaches the target; only after that do
					// lastArc and lastSpeed take the new values.
					setContentOnDoing();
					lastArc = totalArc;
					lastSpeed = speed;
					// isDone is set only by onDone, so the final text appears after the last
					// animation has finished.
					if(isDone){
						isDone = false;
						isTesting = false;
						setSpeededContent();
					}
					}
				}
			}).start();
		}
		private synchronized void setContentOnDoing(){
			// The arc moves backwards when the new speed maps to a smaller angle than the one
			// drawn.
			if(lastArc > totalArc){//逆时针
				// Steps are whole units, so the loop stops at or just below a fractional target:
				// from 100 toward 70.5 it ends at 70.
				while (totalArc < lastArc && lastArc != totalArc) {
					lastArc -= 1;
					// The displayed number moves by one byte/s per step, not to the measured
					// value; the measured speed is shown by setSpeededContent.
					lastSpeed -= 1;
					// Level bands use the same 70/140/210 boundaries as the speed mapping.
					if(lastArc <= 70){
						mSpeedLevel=1;
					}else if (lastArc <= 140){
						mSpeedLevel=2;
					}else if (lastArc <= 210){
						mSpeedLevel=3;
					}else{
						mSpeedLevel=4;
					}
					// Text views are updated on the main thread through the handler; the posted
					// runnable reads lastSpeed when it runs, not when it is posted.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ELog.d("--->" + lastSpeed);
							setSpeedTxt(lastSpeed);
						}
					});
					progressArc.setProgress((int) lastArc);
					try {
						Thread.sleep(TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}else{//顺时针
				while (lastArc < totalArc) {
					lastArc += 1;
					lastSpeed += 1;
					if(lastArc <= 70){
						mSpeedLevel=1;
					}else if (lastArc <= 140){
						mSpeedLevel=2;
					}else if (lastArc <= 210){
						mSpeedLevel=3;
					}else{
						mSpeedLevel=4;
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ELog.d("--->" + lastSpeed);
							setSpeedTxt(lastSpeed);
						}
					});
					progressArc.setProgress((int) lastArc);
					try {
						Thread.sleep(TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		private synchronized void setSpeededContent(){
			// A final speed of zero or below is reported as "network unavailable" instead of a
			// number.
			if(speed > 0){
				// Reset so the next animation starts from zero.
				lastArc = 0;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						setSpeedTxt(speed);
						setBtnSpeed(0, 0, "一键测速");
					}
				});
				
			}else{
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						tvSpeed.setVisibility(View.GONE);
						tvSpeedDanWei.setVisibility(View.VISIBLE);
						tvSpeedDanWei.setText("网络不可用");
					}
				});
				progressArc.setResult(0);
			}
		}
		
		private void setSpeedTxt(int speed){
			tvSpeed.setVisibility(View.VISIBLE);
			tvSpeedDanWei.setVisibility(View.VISIBLE);
			// changeTrafficArr2 returns the number in [0] and the unit in [1]; "/s" makes the unit
			// a rate.
			String[] traffic=TrafficStatsUtil.getIntance().changeTrafficArr2(speed);
			tvSpeed.setText(traffic[0]);
			tvSpeedDanWei.setText(traffic[1]+"/s");
			
		}
	};

	int timer = 0;

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_speed_retest:
			// Clicks during a running test are ignored.
			if(!isTesting){
				startSpeed();
			}
			break;
		case R.id.btn_connect_other:
			Bundle b = new Bundle();
			// The scanned networks go to the next screen as a serializable extra under "wifiList".
			b.putSerializable("wifiList", WifiConnect.getIntance().getAllWifisFromAir());
			UILauncherUtil.getIntance().launcherActivityWithExtra(mContext, NearAbleOtherWiFiActivity.class, b);
			
			break;
		case R.id.iv_speed_test_close:
			getActivity().finish();
			break;

		default:
			break;
		}
	}
	public void setCloseListener(SpeedTestCloseListener l){
	    this.speedTestCloseListener = l;
	}
	
	/**
	 * 
	 * @param typeBg : 0 green,1 org,2 grey
	 * @param typeText : 0 green,1 yellow,2 grey
	 * @param msg
	 */
	public void setBtnSpeed(int typeBg,int typeText, String msg){
		// An unknown code for either argument falls back to green.
		int bg,color;
		switch (typeBg) {
		case 0:
			bg=R.drawable.ic_btn_green;
			break;
		case 1:
			bg=R.drawable.ic_btn_org;
			break;
		case 2:
			bg=R.drawable.ic_btn_grey;
			break;
		default:
			bg=R.drawable.ic_btn_green;
			break;
		}
		switch (typeText) {
		case 0:
			color=R.color.text_green;
			break;
		case 1:
			color=R.color.text_yellow;
			break;
		case 2:
			color=R.color.gray;
			break;
		default:
			color=R.color.text_green;
			break;
		}
		btn_speed_retest.setBackgroundResource(bg);
		btn_speed_retest.setText(msg);
		btn_speed_retest.setTextColor(mContext.getResources().getColor(color));
	}
	/**
	 * Puts the screen into its failed state: the button offers a retry, the connect-other button
	 * appears, and the arc and text are cleared.
	 */
	public void gotoRetry(){
		setBtnSpeed(0, 0, "重试");
		isTesting = false;
		btn_connect_other.setVisibility(View.VISIBLE);
		tvSpeed.setVisibility(View.INVISIBLE);
		tvSpeedDanWei.setVisibility(View.INVISIBLE);
		progressArc.setProgress(0);
		btnState = btnState_retry;
	}
}
