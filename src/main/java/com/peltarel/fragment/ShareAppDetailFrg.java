/*
 * Shows the detail of one shared entry, received as a Serializable under "detailDetail", as text
 * views, a paged image carousel, the poster's avatar and the app icon. setDatas stores the entry
 * in detailDatas, which every click handler and the like callback read, so clicks do nothing until
 * an entry is set. Taps on the like area, share, download and report icons all go through onClick.
 * A like first passes the login check, then sends a request whose reply updates the count and the
 * heart icon. userInfo is reloaded on every onResume and supplies the user id for that request.
 */
package com.peltarel.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltarel.activity.ShowBigImageActivity;
import com.peltarel.baseactivity.BaseFragment;
import com.peltarel.dialog.IntensionMorePopWin;
import com.peltarel.dialog.SharePopWin;
import com.peltarel.model.IntenSionEntry;
import com.peltarel.model.ProductInfo;
import com.peltarel.model.ShareContent;
import com.peltarel.model.UserInfo;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.Image;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.Util;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.CommonAdView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareAppDetailFrg extends BaseFragment implements
		View.OnClickListener {

	private ImageView ivAppIcon, ivShare, ivCollect, ivUserHead,ivReport,ivZan;
	private TextView tvAppName, tvTime, tvUserName, tvType, tvZan,tvShareContent;
	
	private CommonAdView adView;
	/**
	 * One list instance owned here and shared with adView: setDatas refills it, and the carousel
	 * click listener reads it to build the album.
	 */
	private List<String> imageUrls;
	/**
	 * Null until setDatas runs; each click handler and hasLogin return early while it is null.
	 */
	private IntenSionEntry detailDatas;

	/**
	 * Reread on each resume, so a login made on another screen is seen when the user comes back
	 * here.
	 */
	private UserInfo userInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frg_intenson_app_detail, container,
				false);
		// initView must run before setDatas, because setDatas fills views only when tvZan is
		// non-null; otherwise it just stores the entry.
		initView();
		
		// With no arguments or no "detailDetail" key, the views stay empty and the click handlers
		// ignore taps.
		if (getArguments() != null) {
			Serializable obj = getArguments().getSerializable("detailDetail");
			if (obj != null) {
				IntenSionEntry entry=(IntenSionEntry) obj;
				setDatas(entry);
			}
		}
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		userInfo = AppConfig.getIntance().getUserInfo();
	}

	@Override
	protected void initView() {
		ivAppIcon = (ImageView) mView.findViewById(R.id.iv_shareApp_detail);
		ivZan = (ImageView) mView.findViewById(R.id.iv_shareApp_detail_zan);
		ivShare = (ImageView) mView.findViewById(R.id.iv_shareApp_detail_share);
		ivCollect = (ImageView) mView.findViewById(R.id.iv_shareApp_detail_download);
		ivReport= (ImageView) mView.findViewById(R.id.iv_shareApp_detail_Report);
		ivUserHead = (ImageView) mView.findViewById(R.id.iv_shareApp_detail_user);
		tvAppName = (TextView) mView.findViewById(R.id.tv_shareApp_detail_AppName);
		tvShareContent = (TextView) mView.findViewById(R.id.tv_shareApp_detail_shareContent);
		tvTime = (TextView) mView.findViewById(R.id.tv_shareApp_detail_time);
		tvType = (TextView) mView.findViewById(R.id.tv_shareApp_detail_type);
		tvZan = (TextView) mView.findViewById(R.id.tv_shareApp_detail_zan);
		tvUserName = (TextView) mView.findViewById(R.id.tv_shareApp_detail_UserName);

		mView.findViewById(R.id.ll_intension_app_zan).setOnClickListener(this);
		ivShare.setOnClickListener(this);
		ivCollect.setOnClickListener(this);
		ivReport.setOnClickListener(this);
		
		adView = (CommonAdView) mView.findViewById(R.id.vp_share_app_detail);
		adView.setDotGravity(Gravity.CENTER);
		// The ad view keeps this same list instance. setDatas refills it and then calls
		// notifyDataSetChange.
		imageUrls=new ArrayList<>();
		adView.init(imageUrls, true, R.drawable.poin_unselected,
				R.drawable.poin_selected);
		adView.setOnItemClickListener(ADItemClickListener);
		
	}
	/**
	 * Wraps each URL in a ProductInfo in the same order, so the tapped position picks the same
	 * image in the viewer. The "which" value 2 is passed on unchanged.
	 */
	private CommonAdView.OnItemClickListener ADItemClickListener = new CommonAdView.OnItemClickListener() {
		@Override
		public void onItemClick(int position) {
			Util.setUMClick(mActivity, ShareAppDetailFrg.class.getSimpleName(), "showImg");
			
			List<ProductInfo> albumsItem=new ArrayList<>();
			for (int i = 0; i < imageUrls.size(); i++) {
				ProductInfo info=new ProductInfo();
				info.setImg(imageUrls.get(i));
				albumsItem.add(info);
			}
			
			Bundle bundle = new Bundle();
			bundle.putInt("which", 2);
			bundle.putInt("position", position);
			bundle.putSerializable("images", (Serializable)albumsItem);
			UILauncherUtil.getIntance().launcherActivityWithExtra(
				ShareAppDetailFrg.this.mActivity, ShowBigImageActivity.class,
				bundle);
		}
	};

	/**
	 * Empty; the entry arrives only through the arguments or a direct setDatas call.
	 */
	@Override
	protected void getData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_intension_app_zan:
			// The like request is sent only from hasLogin, so a tap from a user who is not logged
			// in sends nothing from here.
			UILauncherUtil.getIntance().isGoToLogin(mActivity, new UILauncherUtil.goLoginListener() {
				@Override
				public void hasLogin() {
					if (detailDatas == null) {
						return;
					}
					Util.setUMClick(mActivity, ShareAppDetailFrg.class.getSimpleName(), "ZanCai");
					// The third argument "0" is a like ("1" would be a dislike). The reply is handled in
					// ZanCaiCallBack.
					RequestFactory.getInstance().zanCai(userInfo.getUserId(),
							String.valueOf(detailDatas.getIntensionId()),
							"0", ZanCaiCallBack);
				}
			});
			break;
		case R.id.iv_shareApp_detail_share:
			if (detailDatas!=null) {
				Util.setUMClick(mActivity, ShareAppDetailFrg.class.getSimpleName(), "shareApp");
				SharePopWin popWin=new SharePopWin(mActivity, mView);
				popWin.setShareContent(getShareContent(detailDatas));
			}
			break;
		case R.id.iv_shareApp_detail_download:
			if (detailDatas == null) {
				break;
			}
			ToastUtil.showLong("开始下载"+detailDatas.getApp_name());
			Util.setUMClick(mActivity, ShareAppDetailFrg.class.getSimpleName(), "download");
			// The download URL is appandroid_url joined directly to app_down_android, with no
			// slash added. The raw value is also passed as the second argument.
			String url = RuntimeUtils.appandroid_url
			+ detailDatas.getApp_down_android();
			Util.downLoad(url, detailDatas.getApp_down_android());
			
			break;
		case R.id.iv_shareApp_detail_Report:
			if (detailDatas!=null) {
				// The popup receives the whole entry; the five flags are passed to updateItem as
				// they stand.
				IntensionMorePopWin popWin=new IntensionMorePopWin(mActivity, detailDatas, mView);
				popWin.updateItem(false, false, true, false,true);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Callable before or after the views exist: before initView it only keeps the entry, and it
	 * fills the screen only once tvZan has been found.
	 */
	public void setDatas(IntenSionEntry entry) {
		this.detailDatas = entry;
		if (tvZan!=null) {
			ivZan.setBackgroundResource(entry.isZaned() ? R.drawable.icon_heart
					: R.drawable.icon_unheart);
			tvZan.setText(entry.getZan() + "");
			tvAppName.setText(entry.getApp_name());
			
			tvTime.setText(entry.getCreateDateStr());
			
			tvUserName.setText(entry.getNickname());
			tvShareContent.setText(entry.getContents());
			
			//大图
			String photos=entry.getPicimg1();
			// Each comma-separated piece without "http" gets appimg_url and a slash in front. For
			// example, "a.jpg,b.jpg" becomes two entries, appimg_url/a.jpg and appimg_url/b.jpg.
			// They replace any URLs already in the list.
			imageUrls.clear();
			String[] split = photos.split(",");
			if (split != null && split.length > 0) {
				for (int i = 0; i < split.length; i++) {
					if (!split[i].contains("http")) {
						split[i] = RuntimeUtils.appimg_url
								+ "/" + split[i];
						
					}
					imageUrls.add(split[i]);
				}
			}
			adView.notifyDataSetChange(imageUrls);
			
			// The avatar follows the photo rule: "u1.png" becomes headurl/u1.png. An empty value
			// or one containing "http" is passed on unchanged.
			String headerUrl=entry.getUser_head();
			if (!TextUtils.isEmpty(headerUrl)&&!headerUrl.contains("http")) {
				headerUrl=RuntimeUtils.headurl
						+ "/" + headerUrl;
			}
			Image.getInstance().downLoadImage(
					ivUserHead, headerUrl, 0);
			// Unlike the photos and the avatar, the icon name is appended to appicon_url with no
			// slash and no "http" check.
			Image.getInstance().downLoadImage(
					ivAppIcon, RuntimeUtils.appicon_url
					+ entry.getApp_icon(), 0);
		}
	}
	/**
	 * 话题点赞
	 */
	private RequestCallback ZanCaiCallBack = new RequestCallback() {

		@Override
		public void onRequestCallback(Request req, byte[] buf) {
			if (buf != null) {
				String result = new String(buf);
				try {
					JSONObject resultJson = new JSONObject(result);
					int sign = resultJson.getInt("sign");
					if (sign == 1) {
						int zancai = resultJson.getJSONObject("d").getInt(
								"zancai");
						detailDatas.setZan(detailDatas.getZan() + zancai);
						detailDatas.setZaned(zancai > 0 ? true : false);
						tvZan.setText(detailDatas.getZan() + "");
						ivZan.setBackgroundResource(detailDatas.isZaned() ? R.drawable.icon_heart
								: R.drawable.icon_unheart);
					} else {
						ToastUtil.showShort("操作失败，请重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showShort("操作失败，请重试");
				}
			}
		}
	};
	/**
	 * 根据分享类型（搞笑图片、段子、应用）生成分享内容
	 */
	private ShareContent getShareContent(IntenSionEntry intenSionEntry) {
		ShareContent content = new ShareContent();
		if (intenSionEntry.getType_id() == 1) { // 搞笑图片
			content.setTitle(getResources().getString(R.string.s_share_gaoxiao));
			if (TextUtils.isEmpty(intenSionEntry.getContents())) {
				content.setContent("今日爆笑图片推荐");

			} else {
				content.setContent(intenSionEntry.getContents());
			}
			content.setImageUrl(intenSionEntry.getFirstPic());
		} else if (intenSionEntry.getType_id() == 2) { // 段子
			content.setTitle(getResources().getString(R.string.s_share_duanzi));
			content.setContent(intenSionEntry.getContents());
		} else {
			content.setTitle(getResources().getString(R.string.s_share_app));
			content.setContent(intenSionEntry.getContents());
			if (!TextUtils.isEmpty(intenSionEntry.getFirstPic())) {
				content.setImageUrl(intenSionEntry.getFirstPic());
			}
		}
		content.setImg(R.drawable.ic_logo);
		content.setSubTitle("欢迎使用爱蹭网");
		content.setShareUrl(RuntimeUtils.share_url + intenSionEntry.getIntensionId());
		return content;
	
	}
}
