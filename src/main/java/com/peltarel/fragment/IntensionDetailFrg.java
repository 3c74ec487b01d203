/*
 * Shows one humour entry, either a picture post or a text joke, in full, and lets the user open
 * its picture or share it. onCreateView inflates the layout, binds the views in initView, then
 * fills them through setDatas from the entry stored in the arguments under "detailDetail". The
 * content picture loads asynchronously, and its callbacks size the image view to the bitmap's
 * aspect ratio. Click handling builds a ShareContent once from detailEntry and keeps it in a
 * field, so every later share reuses that object. For the two WX targets the picture is loaded
 * first, and ImageLoadeHandler finishes the share.
 */
package com.peltarel.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltarel.activity.ShowBigPictureActivity;
import com.peltarel.baseactivity.BaseFragment;
import com.peltarel.dialog.IntensionMorePopWin;
import com.peltarel.dialog.MessageSureDialog;
import com.peltarel.interfaces.GlobalQQShareListener;
import com.peltarel.interfaces.SimpleImageLoaderListener;
import com.peltarel.manager.ToolsManager;
import com.peltarel.model.IntenSionEntry;
import com.peltarel.model.ShareContent;
import com.peltarel.model.UserInfo;
import com.peltarel.photo.Bimp;
import com.peltarel.utils.BitmapUtil;
import com.peltarel.utils.QQShareUtil;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.Util;
import com.peltarel.utils.WXApiUtil;
import com.peltarel.utils.WeiboShareApi;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.MyImageView;
import com.melnotix.lazyloaddemo.cache.ImageLoader;

import pl.droidsonroids.gif.GifDrawable;

public class IntensionDetailFrg extends BaseFragment implements View.OnClickListener{

	private ImageLoader mImageLoader;
	private TextView tvTime;// 时间
	private TextView tvUserName;// 用户名
	private TextView tvFrom;// 来自
	private TextView tvSource;// 来源

	private ImageView ivUserIcon;
	private ImageView ivIcon;
	private ImageView ivTypeLine;
	private MyImageView content_image;
	private RelativeLayout rlContent;
	private TextView tvContent;// 内容
	private ProgressBar progressImg;
	private LinearLayout llOperate;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frg_intension_detail_content, container, false);
		// Loader for the avatar and content picture; the same instance serves all DisplayImage
		// calls in setDatas.
		mImageLoader = new ImageLoader(mActivity, true,true);
		
		initView();
		// With no arguments, or no entry under the key, the views stay empty and detailEntry stays
		// null until setDatas is called.
		if(getArguments()!=null){
			IntenSionEntry intenSionEntry  =(IntenSionEntry)getArguments().getSerializable("detailDetail");
			if(intenSionEntry!=null)
				setDatas(intenSionEntry);
		}
		return mView;
	}

	@Override
	protected void initView() {
		ivIcon = (ImageView) mView.findViewById(R.id.iv_intension_item_icon);
		ivTypeLine = (ImageView) mView.findViewById(R.id.iv_intension_item_line);
		rlContent = (RelativeLayout) mView.findViewById(R.id.rl_intension_content);
		ivUserIcon = (ImageView)mView.findViewById(R.id.iv_intension_usericon);
		content_image = (MyImageView) mView.findViewById(R.id.iv_intension_image);
		tvTime = (TextView) mView.findViewById(R.id.tv_intension_time);
		tvUserName = (TextView) mView.findViewById(R.id.tv_intension_username);
		tvFrom = (TextView) mView.findViewById(R.id.tv_intension_from);
		tvSource = (TextView) mView.findViewById(R.id.tv_intension_source);
		tvContent = (TextView) mView.findViewById(R.id.tv_intension_content);
		// Raises the line cap, presumably set lower in the layout, so long detail text is shown
		// rather than cut off.
		tvContent.setMaxLines(100);
		llOperate = (LinearLayout) mView.findViewById(R.id.ll_intension_image_operate);

		mView.findViewById(R.id.iv_intension_detail_qq).setOnClickListener(this);
		mView.findViewById(R.id.iv_intension_detail_qzone).setOnClickListener(this);
		mView.findViewById(R.id.iv_intension_detail_wb).setOnClickListener(this);
		mView.findViewById(R.id.iv_intension_detail_wx).setOnClickListener(this);
		mView.findViewById(R.id.iv_intension_detail_wxs).setOnClickListener(this);
		content_image.setOnClickListener(this);
		progressImg = (ProgressBar) mView.findViewById(R.id.pb_intension_loading);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on every resume so userInfo follows the current login state.
		userInfo = AppConfig.getIntance().getUserInfo();
	}

	@Override
	protected void getData() {
	}

	/**
	 * detailEntry is stored even when the views are not bound yet. The views are filled only if
	 * initView has run, which the tvUserName check detects.
	 */
	public void setDatas(IntenSionEntry entry){
		detailEntry = entry;
		
		if(tvUserName != null){
			tvUserName.setText(entry.getNickname());
			tvTime.setText(entry.getCreateDateStr());
			// Empty text hides the view, but a non-empty entry never sets it back to visible.
			if(TextUtils.isEmpty(entry.getContents())){
				tvContent.setVisibility(View.GONE);
			}else{
				tvContent.setText(entry.getContents());
			}
			
			// Type 1 is a picture post and type 2 a text joke. Any other type keeps the layout's
			// default icons.
			if(entry.getType_id()==1){
				ivIcon.setImageResource(R.drawable.ic_joke_type_tuwen);
				ivTypeLine.setImageResource(R.drawable.ic_joke_top_line_tuwen);
			}else if(entry.getType_id()==2){
				ivIcon.setImageResource(R.drawable.ic_joke_type_duanzi);
				ivTypeLine.setImageResource(R.drawable.ic_joke_top_line_duanzi);
			}
			
			tvSource.setVisibility(View.GONE);
			tvFrom.setVisibility(View.GONE);
		
			String user_head = entry.getUser_head();
			// A relative avatar name gets a base prefix. Entries with a non-zero userid use a
			// fixed user-photo base, and userid 0 uses RuntimeUtils.headurl. Values that already
			// contain "http" pass through unchanged.
			if(!TextUtils.isEmpty(user_head)&&!user_head.contains("http")){
				if(entry.getUserid()!=0){
					user_head = "http://203.0.113.10:90/userheaderphoto/"+user_head;
				}else{
					user_head = RuntimeUtils.headurl+"/"+user_head;
				}
			}
			mImageLoader.DisplayImage(user_head, ivUserIcon, false);
			
			if (TextUtils.isEmpty(entry.getPicimg1())) {
				rlContent.setVisibility(View.GONE);
			} else {
				rlContent.setVisibility(View.VISIBLE);
				// Size bound for the decoded picture: screen width minus 156 and 60% of screen
				// height. On a 1080x1920 screen that gives (924, 1152). Its y value is later the
				// threshold for "tall" images.
				final Point point = new Point(ToolsManager.getInstance().getScreenWidth() - 156,(int) (ToolsManager.getInstance().getScreenHeight() * 0.6));
				mImageLoader.DisplayImage(entry.getPicimg1(), content_image, false, point, new ImageLoader.ImageDownLoadLister() {
					@Override
					public void onStartLoad(String url, ImageView imageview) {
						progressImg.setVisibility(View.VISIBLE);
						llOperate.setVisibility(View.GONE);
						content_image.setImageResource(R.drawable.icon_default_melnotix_480);
					}

					@Override
					public void onNoImgLoad(ImageView imageview) {
						content_image.setImageResource(R.drawable.ic_default_no_img_model);
						progressImg.setVisibility(View.GONE);
					}

					@Override
					public void onFailLoad(String url, ImageView imageview) {
						progressImg.setVisibility(View.GONE);
						llOperate.setVisibility(View.GONE);
					}

					@Override
					public void onCompleteLoad(String url, ImageView imageview,final Bitmap bitmap) {
						// Only the height and the bound are captured here. The view changes below
						// are posted to the UI thread through runOnUiThread.
						final int heightdrc = bitmap.getHeight();
						final int heightRel = point.y;

						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressImg.setVisibility(View.GONE);
								// A bitmap taller than the bound shows llOperate and is first cut
								// to height heightRel - 300, for example 1152 - 300 = 852.
								if (heightdrc > heightRel) {
									llOperate.setVisibility(View.VISIBLE);
									Bitmap scaleBitmap = Bimp.topXYScaleBitmap(bitmap,bitmap.getWidth(), heightRel - 300);
									if (scaleBitmap != null) {
										// Height that keeps the aspect ratio at the view's current
										// width. A 600x852 bitmap in a 900-px-wide view gives
										// 900/600*852 = 1278.
										int newH = (int) ((1.0f * content_image.getWidth()/ scaleBitmap.getWidth()) * scaleBitmap.getHeight());
										content_image.setImageBitmap(BitmapUtil.zoomInBitmap(scaleBitmap,content_image.getWidth(), newH));
										content_image.setHeight(newH);
									}
								} else {
									llOperate.setVisibility(View.GONE);
									// Short images are only scaled to the view width. For example,
									// 450x600 in a 900-px view gives a height of 1200.
									int newH = (int) ((1.0f * content_image.getWidth()/ bitmap.getWidth()) * bitmap.getHeight());
									content_image.setImageBitmap(BitmapUtil.zoomInBitmap(bitmap, content_image.getWidth(), newH));
									content_image.setHeight(newH);
								}
							}
						});
					}

					// gif漫画加载
					@Override
					@SuppressLint("NewApi")
					public void onCompleteGifLoad(String url, final ImageView imageview, final GifDrawable drawable) {
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								// The GIF is converted to a bitmap only to measure it. The view
								// height follows the width ratio, and the animated drawable itself
								// is what gets displayed.
								Bitmap bitmap = Bimp.drawableToBitamp(drawable);
								if (bitmap != null) {
									float wScal = 1.0f * content_image.getWidth()/ bitmap.getWidth();
									int height = (int) (bitmap.getHeight() * wScal);
									content_image.setHeight(height);
								}
								content_image.setImageDrawable(drawable);
								progressImg.setVisibility(View.GONE);
							}
						});
					}

				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A fresh loader per click, used only by the two WX branches to fetch the share picture.
		ImageLoader melnotix = new ImageLoader(mActivity, false, true);
		switch (v.getId()) {
		case R.id.iv_intension_image:
			Util.setUMClick(mActivity, "IntensionFragment", "showBigImage1");
			Bundle b = new Bundle();
			// Passes only the URL of the first picture. It can be empty when the content area is
			// hidden, but then the image view is not visible to be tapped.
			b.putString("image_url", detailEntry.getPicimg1());
			UILauncherUtil.getIntance().launcherActivityWithExtra(mActivity,ShowBigPictureActivity.class, b);
			mActivity.overridePendingTransition(R.anim.slide_in_from_top,R.anim.slide_out_to_bottom);
			break;
		case R.id.iv_intension_detail_wx:
			shareContent = getShareContent(detailEntry);
			// With a picture URL, the share waits for the image download, and ImageLoadeHandler
			// completes it with this click id. Without one, the share goes out at once as text and
			// link.
			if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
				melnotix.DisplayImage(shareContent.getImageUrl(), null, false,null, new ImageLoadeHandler(v.getId()));
			} else {
				WXApiUtil.getIntance(mActivity).shareToWX(shareContent);
			}
			break;
		case R.id.iv_intension_detail_wxs:
			shareContent = getShareContent(detailEntry);
			if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
				melnotix.DisplayImage(shareContent.getImageUrl(), null, false,null, new ImageLoadeHandler(v.getId()));
			} else {
				WXApiUtil.getIntance(mActivity).shareToWXS(shareContent);
			}
			break;
		// Weibo, QQ and Qzone shares are sent straight from the click. Only the Weibo path
		// attaches a bitmap, read synchronously in shareToSina.
		case R.id.iv_intension_detail_wb:
			shareToSina();
			break;
		case R.id.iv_intension_detail_qq:
			QQShareUtil.getInstance(mActivity).shareToQQ(getShareContent(detailEntry),new GlobalQQShareListener());
			break;
		case R.id.iv_intension_detail_qzone:
			QQShareUtil.getInstance(mActivity).shareToQzone(getShareContent(detailEntry),new GlobalQQShareListener());
			break;

		// Opens the more-actions popup for the current entry. Nothing is shown when no entry has
		// been set.
		case R.id.btn_item_intension_more:
			if(detailEntry!=null){
				Util.setUMClick(mActivity, "IntensionFragment", "more");
				IntensionMorePopWin morePopWin = new IntensionMorePopWin(mActivity,detailEntry,mView);
				morePopWin.updateItem(false, false, true, false, true);
			}
			break;
		}
	}
	
	/**
	 * Completes a delayed WX share. clickId selects the target, so one listener class serves both
	 * buttons.
	 */
	private class ImageLoadeHandler extends SimpleImageLoaderListener {
		private int clickId = 0;

		public ImageLoadeHandler(int id) {
			this.clickId = id;
		}

		@Override
		public void onCompleteLoad(String url, ImageView imageview,Bitmap loadedImage) {
			switch (clickId) {
			case R.id.iv_intension_detail_wx:
				// The downloaded picture is passed through Bimp.revitionImageSize with 30 before
				// it is attached. This changes the cached shareContent, so later shares carry the
				// same bitmap.
				shareContent.setBitmap(Bimp.revitionImageSize(loadedImage,30));
				WXApiUtil.getIntance(mActivity).shareToWX(shareContent);
				break;
			case R.id.iv_intension_detail_wxs:
				shareContent.setBitmap(Bimp.revitionImageSize(loadedImage,30));
				WXApiUtil.getIntance(mActivity).shareToWXS(shareContent);
				break;
			}
		}
	}
	
	/**
	 * Attaches the picture if the loader returns it synchronously; otherwise the share has text
	 * only. Then it shares through the Weibo client. If that client is missing, it shows a dialog
	 * instead.
	 */
	private void shareToSina() {
		ShareContent shareContent = getShareContent(detailEntry);
		String imageUrl = shareContent.getImageUrl();
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageLoader loader = new ImageLoader(mActivity, true);
			// Blocking fetch on the calling thread. A null result just leaves the content without
			// a bitmap.
			Bitmap bitmap = loader.getBitmap(imageUrl, null, false, null);
			if (bitmap != null) {
				shareContent.setBitmap(Bimp.revitionImageSize(bitmap, 30));
			}
		}
		boolean isInstalled = Util.isAppInstalled(mActivity, "com.sina.weibo");
		if (isInstalled) {
			// The share is skipped when app registration fails.
			boolean isRegister = WeiboShareApi.getInstance(mActivity).registerApp();
			if (isRegister) {
				// getShareContent returns the cached object, which is the same instance that got
				// the bitmap above.
				WeiboShareApi.getInstance(mActivity).shareToWeiBo(mActivity,getShareContent(detailEntry));
			}
		} else {
			MessageSureDialog messageDialog = new MessageSureDialog(mActivity);
			messageDialog.setMessage(mActivity.getString(R.string.s_weibo_noinstall_msg));
			messageDialog.show();
		}
	}
	/**
	 * Built lazily by getShareContent and never reset, so it stays bound to the first entry it was
	 * built from.
	 */
	private ShareContent shareContent;
	private UserInfo userInfo;
	/**
	 * Entry currently shown. It is read by every click branch and by getShareContent.
	 */
	private IntenSionEntry detailEntry;
	/**
	 * Builds the share payload only on the first call; later calls return it even if the argument
	 * differs. Title and image depend on type_id, and the icon, subtitle and link are common to
	 * all types.
	 */
	private ShareContent getShareContent(IntenSionEntry intenSionEntry) {
		if (shareContent == null) {
			shareContent = new ShareContent();
			// 1为糗图2为糗事
			if (intenSionEntry.getType_id()==1) {// 图片
				shareContent.setTitle(getResources().getString(R.string.s_share_gaoxiao));
				if(TextUtils.isEmpty(intenSionEntry.getContents())){
					shareContent.setContent("今日爆笑图片推荐");
				}else{
					shareContent.setContent(intenSionEntry.getContents());
				}
				shareContent.setImageUrl(intenSionEntry.getFirstPic());
			} else if (intenSionEntry.getType_id()==2) {// 段子
				shareContent.setTitle(getResources().getString(R.string.s_share_duanzi));
				shareContent.setContent(intenSionEntry.getContents());
			} else {
				shareContent.setTitle(getResources().getString(R.string.s_share_app));
				shareContent.setContent(intenSionEntry.getContents());
				
				if(!TextUtils.isEmpty(intenSionEntry.getFirstPic())){
					shareContent.setImageUrl(intenSionEntry.getFirstPic());
				}
			}
			shareContent.setImg(R.drawable.ic_logo);
			shareContent.setSubTitle("欢迎使用爱蹭网");
			// The link is RuntimeUtils.share_url followed directly by the entry's id.
			shareContent.setShareUrl(RuntimeUtils.share_url+ intenSionEntry.getIntensionId());
		}
		return shareContent;
	}
}
