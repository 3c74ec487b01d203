/*
 * Shows the first-start guide as a swipeable pager with one full-screen image per entry in
 * guideImages. The enter button appears only on the last page. The page listener keeps currentItem
 * up to date, and the gesture detector reads it to decide whether a fling should leave the guide.
 * Either the button or a leftward fling on the last page records in AppConfig that the first start
 * is over, then opens MainActivity and finishes.
 */
package com.peltarel.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltarel.adapter.ViewPagerAdapter;
import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.manager.ToolsManager;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.view.AppConfig;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener{
	private ViewPager mGuidePager;

	private List<View> mListView;
	private List<ImageView> mStepView;

	private Button btnEntry;
	private GestureDetector gestureDetector;
	/**
	 * A third of the screen width in pixels, for example 1080 / 3 = 360. A fling shorter than this
	 * does not leave the guide.
	 */
	private int flaggingWidth;

	private View llStepView;
	private ImageView getStep;

	private int[] guideImages = { R.drawable.guide1,
			R.drawable.guide2, R.drawable.guide3, R.drawable.guide4,
			R.drawable.guide5 };
	/**
	 * Starts at the first page and is changed only by onPageSelected.
	 */
	private int currentItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		mGuidePager=(ViewPager) findViewById(R.id.viewpager);
		llStepView=findViewById(R.id.ll_step_view);
		// Creates the gesture detector, which dispatchTouchEvent uses on every touch, so it must
		// exist before the first touch.
		getFlagWidth();
		initView();
	}
	
	@Override
	protected void initView() {
		mListView = new ArrayList<View>();
		mStepView = new ArrayList<ImageView>();
		// Wraps each image in its own LinearLayout, so the number of pages equals the length of
		// guideImages.
		for (int i = 0; i < guideImages.length; i++) {
			LinearLayout layout = new LinearLayout(this);
			ViewGroup.LayoutParams ltp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);// 设置缩放
			imageView.setImageResource(guideImages[i]);
			layout.addView(imageView, ltp);
			mListView.add(layout);
		}

		btnEntry = (Button) findViewById(R.id.btn_guide_enter);
		btnEntry.setOnClickListener(this);

		 ViewPagerAdapter guidePagerAdapter = new ViewPagerAdapter(mListView);
		 mGuidePager.setAdapter(guidePagerAdapter);
		 mGuidePager.setOnPageChangeListener(new GuidePagerChangeListener());
		
	}

	
	@Override
	protected void getData() {
		
	}

	private void getFlagWidth() {
		gestureDetector = new GestureDetector(new GuidePagerTouch());
		flaggingWidth = ToolsManager.getInstance().getScreenWidth() / 3;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch goes through the detector before the pager sees it. When a fling has already
		// launched the main screen, the event is turned into a cancel so the pager stops handling
		// the gesture.
		if (gestureDetector.onTouchEvent(event))
			event.setAction(MotionEvent.ACTION_CANCEL);
		return super.dispatchTouchEvent(event);
	}
	
	private void GoToMainActivity(){
        // The flag is cleared before MainActivity is launched, and finish removes the guide from
        // the back stack.
        AppConfig.getIntance().setIsFirstStart(false);
		UILauncherUtil.getIntance().launcherActivity(this, MainActivity.class);
		finish();
	}

	@Override
	public void onClick(View view) {
        GoToMainActivity();
	}
	
	class GuidePagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			// With five images only position 4 shows the button. Moving back to an earlier page
			// hides it again.
			if (currentItem == guideImages.length - 1) {
				btnEntry.setVisibility(View.VISIBLE);
			} else {
				btnEntry.setVisibility(View.GONE);
			}
		}
	}

	private class GuidePagerTouch extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Acts only on the last page, and only when the horizontal distance is greater than
			// the vertical distance.
			if (currentItem == guideImages.length - 1
					&& Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY()
							- e2.getY())) {
				// e1.x - e2.x is positive when the finger moved left. With a threshold of 360, a
				// fling from x=800 to x=400 gives 400 and enters the app. A rightward fling of the
				// same length gives -400 and returns false.
				if (e1.getX() - e2.getX() <= -flaggingWidth || e1.getX() - e2.getX() >= flaggingWidth) {
					if (e1.getX() - e2.getX() >= flaggingWidth) {
						GoToMainActivity();
						return true;
					}
					return false;
				}
			}

			return false;
		}

	}

	
}
