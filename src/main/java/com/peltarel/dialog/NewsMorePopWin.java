/*
 * Shows a full-screen popup of actions for one news item, at the bottom of the given parent view,
 * as soon as it is constructed, and slides its container up while fading it in. Every tap goes
 * through onClick. The comment item opens the detail screen for the stored entry. The report item
 * sends a feedback request and reports the outcome by toast. Every tap ends by dismissing the
 * popup, and updateItem can hide entries at any time after construction because the view is
 * inflated in the constructor.
 */
package com.peltarel.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.peltarel.model.NewsInfoEntry;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.ELog;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.view.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsMorePopWin extends PopupWindow implements View.OnClickListener {
	private Context mContext;
	private View mView;
	private NewsInfoEntry newsInfoEntry;

	private static final String TAG = "MorePopWin";

	public NewsMorePopWin(Context context, NewsInfoEntry newsInfoEntry,
			View parent) {
		super(context);
		mContext = context;
		this.newsInfoEntry = newsInfoEntry;
		// Inflated with no root, so the content's outer size comes from the MATCH_PARENT width and
		// height set on the popup below.
		mView = View.inflate(mContext, R.layout.popwin_intension_more, null);

		// 设置PopupWindow的宽高
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);

		// 设置PopupWindow的背景
		BitmapDrawable bd = new BitmapDrawable();
		// An empty drawable is still a non-null background, which older platform versions need
		// before outside touches and the back key can dismiss a PopupWindow.
		this.setBackgroundDrawable(bd);

		// 设置PopupWindow可点击
		this.setFocusable(true);
		// Focusable lets the popup take key events such as back, and outside-touchable lets taps
		// beyond the content reach the popup.
		this.setOutsideTouchable(true);
		// 设置视图
		this.setContentView(mView);
		// 设置PopupWindow的显示位置
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		// 更新popview
		this.update();

		// Only this inner container is animated; the rest of the full-screen view stays in place
		// as a backdrop.
		vContanier = mView.findViewById(R.id.ll_more_container);
		viewDisplay(vContanier);

		// 设置监听器
		mView.findViewById(R.id.ll_more_collect).setOnClickListener(this);
		mView.findViewById(R.id.ll_more_comment).setOnClickListener(this);
		mView.findViewById(R.id.ll_more_report).setOnClickListener(this);
		mView.findViewById(R.id.ll_more_download).setOnClickListener(this);
		mView.findViewById(R.id.ll_more_cancle).setOnClickListener(this);
		// The backdrop id matches no case in onClick, so tapping it falls through to the final
		// dismiss and acts as tap-to-close.
		mView.findViewById(R.id.ll_popup).setOnClickListener(this);
	}

	/**
	 * Each flag sets VISIBLE or GONE. GONE also removes the item's space, so the remaining items
	 * close up.
	 */
	public void updateItem(boolean isShowDownLoad, boolean isShowCollect,
			boolean isShowComment, boolean isShowReport) {
		mView.findViewById(R.id.ll_more_download).setVisibility(
				isShowDownLoad ? View.VISIBLE : View.GONE);
		mView.findViewById(R.id.ll_more_collect).setVisibility(
				isShowCollect ? View.VISIBLE : View.GONE);
		mView.findViewById(R.id.ll_more_comment).setVisibility(
				isShowComment ? View.VISIBLE : View.GONE);
		mView.findViewById(R.id.ll_more_report).setVisibility(
				isShowReport ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_more_comment:
			comment();
			break;
		case R.id.ll_more_report:
			report();
			break;
		case R.id.ll_more_cancle:
			dismiss();
			break;
		default:
			break;
		}
		// Runs for every id, including ones handled only by default, so any tap closes the popup
		// once its action has been started.
		dismiss();
	}

	private void comment() {
		UILauncherUtil.getIntance().laucherNewsDetailActivity(mContext, newsInfoEntry);
	}

	private void report() {
		// The news id is sent as a string with a fixed category label. The reply arrives after the
		// popup has already been dismissed, so the only feedback is a toast.
		RequestFactory.getInstance().feedbackIntension(String.valueOf(newsInfoEntry.getNewsId()), "新闻", new RequestCallback() {

			@Override
			public void onRequestCallback(Request req, byte[] buf) {
				// A null buffer counts as failure. Only a JSON "Code" of 1 counts as success; any
				// other code, unparsable text, or a missing "Code" key (getInt throws) shows the
				// failure toast.
				if (buf != null) {
					String result = new String(buf);
					ELog.d(TAG, result);
					try {
						JSONObject obj = new JSONObject(result);
						if (obj.getInt("Code") == 1) {
							ToastUtil.showLong("举报成功");
						} else {
							ToastUtil.showLong("举报失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showLong("举报失败");
					}
				} else {
					ToastUtil.showLong("举报失败");
				}
			}
		});
	}

	private View vContanier;

	/**
	 * Both animators run together for 400 ms. translationY goes from 300 px below its resting
	 * place to 0, and alpha goes from 0.1 to fully opaque.
	 */
	private void viewDisplay(View vAnim) {
		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(
				// 上移并淡入
				ObjectAnimator.ofFloat(vAnim, "translationY", 300f, 0f),
				ObjectAnimator.ofFloat(vAnim, "alpha", 0.1f, 1.0f));

		animSet.setDuration(400).start();

	}
}
