/*
 * Shows a bottom share panel with two WeChat targets, QQ, Qzone and Sina Weibo, and displays it as
 * soon as it is constructed. setShareContent must be called before any target is tapped, because
 * every share path reads shareContent without a null check. When the content has an image URL, the
 * WeChat targets load that image asynchronously and share from ImageLoadeHandler after shrinking
 * it; without one they share at once. The QQ targets report back through listener, while the Sina
 * path loads the image synchronously and then shares through the Weibo client or shows a
 * not-installed dialog. Every click dismisses the panel.
 */
package com.peltarel.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.peltarel.interfaces.SimpleImageLoaderListener;
import com.peltarel.model.ShareContent;
import com.peltarel.photo.Bimp;
import com.peltarel.utils.QQShareUtil;
import com.peltarel.utils.SinaApiUtil;
import com.peltarel.utils.Util;
import com.peltarel.utils.WXApiUtil;
import com.peltarel.utils.WeiboShareApi;
import com.peltarel.view.R;
import com.melnotix.lazyloaddemo.cache.ImageLoader;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class SharePopWin extends PopupWindow implements View.OnClickListener {
	private Context mContext;
	private ShareContent shareContent;

	private static final String TAG = "SharePopWin1";

	private int type = 0;

	/**
	 * The constructor already shows the popup, so parent must be attached to a window at this
	 * point.
	 */
	public SharePopWin(Context context, View parent) {
		super(context);
		mContext = context;
		initView(parent);
	}

	public void setType(int type) {
		this.type = type;
	}

	private View vContanier;
	private SinaApiUtil sinaApiUtil;

	private void initView(View parent) {
		View view = View.inflate(mContext, R.layout.popwin_share, null);

		// 设置PopupWindow的宽高
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);

		// 设置PopupWindow的背景
		BitmapDrawable bd = new BitmapDrawable();
		this.setBackgroundDrawable(bd);

		// Show and dismiss transitions come from this style rather than from code-driven
		// animators.
		this.setAnimationStyle(R.style.bottom_popwindow_anim_style);

		// 设置PopupWindow可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 设置视图
		this.setContentView(view);
		// 设置PopupWindow的显示位置
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		// 更新popview
		this.update();

		vContanier = view.findViewById(R.id.ll_share_container);

		// 设置监听器
		view.findViewById(R.id.ll_weinxin_friends).setOnClickListener(this);
		view.findViewById(R.id.ll_weinxin).setOnClickListener(this);
		view.findViewById(R.id.ll_repost_qq).setOnClickListener(this);
		view.findViewById(R.id.ll_repost_qzone).setOnClickListener(this);
		view.findViewById(R.id.ll_repost_sina).setOnClickListener(this);
		view.findViewById(R.id.tv_share_cancle).setOnClickListener(this);
		// The backdrop id has no case in onClick, so tapping it only runs the final dismiss.
		view.findViewById(R.id.ll_share_main).setOnClickListener(this);
	}

	/**
	 * Anchors the panel below parent, offset 100 px to the right.
	 */
	public void showSharePop(View parent) {
		this.showAsDropDown(parent, 100, 0);
	}

	@Override
	public void onClick(View v) {
		ImageLoader imageLoader = new ImageLoader(mContext, false, true);
		switch (v.getId()) {
		case R.id.ll_weinxin_friends:
			Util.setUMClick(mContext, TAG, "friends");
			// TextUtils.isEmpty treats both null and "" as having no image, so the share goes out
			// at once. Otherwise the share waits for ImageLoadeHandler's completion callback,
			// which can fire after the panel has been dismissed.
			if (TextUtils.isEmpty(shareContent.getImageUrl())) {
				WXApiUtil.getIntance(mContext).shareToWX(shareContent);
			} else {
				// A null ImageView is passed, so the loaded bitmap reaches only the listener,
				// tagged with the clicked id.
				imageLoader.DisplayImage(shareContent.getImageUrl(), null,
						false, null, new ImageLoadeHandler(v.getId()));
			}
			break;
		case R.id.ll_weinxin:
			Util.setUMClick(mContext, TAG, "wx");
			if (TextUtils.isEmpty(shareContent.getImageUrl())) {
				WXApiUtil.getIntance(mContext).shareToWXS(shareContent);
			} else {
				imageLoader.DisplayImage(shareContent.getImageUrl(), null,
						false, null, new ImageLoadeHandler(v.getId()));
			}

			break;
		case R.id.ll_repost_qq:
			Util.setUMClick(mContext, TAG, "qq");
			// The cast requires the context passed to the constructor to be an Activity.
			QQShareUtil.getInstance((Activity) mContext).shareToQQ(
					shareContent, listener);
			break;
		case R.id.ll_repost_qzone:
			Util.setUMClick(mContext, TAG, "qzone");
			QQShareUtil.getInstance((Activity) mContext).shareToQzone(
					shareContent, listener);
			break;
		case R.id.ll_repost_sina:
			Util.setUMClick(mContext, TAG, "sina");
			shareToSina();
			break;
		default:
			break;
		}
		// Dismisses on every click, including cancel and the backdrop, whether or not a share was
		// started.
		dismiss();
	}

	/**
	 * Created with no looper argument, so it is bound to the looper of the thread that constructs
	 * the popup. A message with what 1 reruns shareToSina, and any other what is ignored.
	 */
	private Handler handlerSinaApi = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				shareToSina();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Must be set before the panel is tapped.
	 */
	public void setShareContent(ShareContent shareContent) {
		this.shareContent = shareContent;
	}

	/**
	 * Only cancellation is reported. The toast is posted through runOnUiThread, so it is shown on
	 * the UI thread whichever thread delivers the callback.
	 */
	private IUiListener listener = new IUiListener() {
		@Override
		public void onCancel() {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "分享取消", Toast.LENGTH_LONG).show();
				}
			});
		}

		@Override
		public void onComplete(Object arg0) {

		}

		@Override
		public void onError(UiError arg0) {

		}
	};

	public void ssoCallBack(int requestCode, int resultCode, Intent data) {
		sinaApiUtil.ssoCallBack(requestCode, resultCode, data);
	}
	
	/**
	 * 分享到新浪
	 */
	private void shareToSina() {
		// getBitmap returns the image directly, so the load happens on the calling thread. If it
		// returns null, the content is shared without a new bitmap.
		String imgUrl = shareContent.getImageUrl();
		if (!TextUtils.isEmpty(imgUrl)) {
			ImageLoader imageLoader = new ImageLoader(mContext, true);
			Bitmap bitmap = imageLoader.getBitmap(imgUrl, null, false, null);
			if (bitmap != null) {
				shareContent.setBitmap(Bimp.revitionImageSize(bitmap, 30));
			}
		}
		// The Weibo client is used only when its package is installed. If registerApp returns
		// false, nothing is shared and no message is shown.
		boolean isInstalled = Util.isAppInstalled(mContext, "com.sina.weibo");
		if (isInstalled) {
			boolean isRegister = WeiboShareApi.getInstance(mContext)
					.registerApp();
			if (isRegister) {
				WeiboShareApi.getInstance(mContext).shareToWeiBo(
						(Activity) mContext, shareContent);
			}
		} else {
			MessageSureDialog messageDialog = new MessageSureDialog(mContext);
			messageDialog.setMessage(mContext
					.getString(R.string.s_weibo_noinstall_msg));
			messageDialog.show();
		}
	}

	/**
	 * Remembers which WeChat target was tapped, so one listener class serves both. Any other id
	 * leaves the loaded bitmap unused.
	 */
	private class ImageLoadeHandler extends SimpleImageLoaderListener {

		private int clickId = 0;

		public ImageLoadeHandler(int id) {
			clickId = id;
		}

		@Override
		public void onCompleteLoad(String imageUri,
				ImageView imageView, Bitmap loadedImage) {
			switch (clickId) {
			case R.id.ll_weinxin_friends:
				shareContent
						.setBitmap(Bimp.revitionImageSize(loadedImage, 30));
				WXApiUtil.getIntance(mContext).shareToWX(shareContent);
				break;
			case R.id.ll_weinxin:
				shareContent
						.setBitmap(Bimp.revitionImageSize(loadedImage, 30));
				WXApiUtil.getIntance(mContext).shareToWXS(shareContent);
				break;
			default:
				break;
			}
		}
	}
}
