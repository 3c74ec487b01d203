/*
 * Shows the detail screen for one coupon entry: a header with image, price and like count, an
 * embedded web page for its content, a comment list, and actions to collect, like, share, buy and
 * comment. The entry either arrives whole as a serializable intent extra or is fetched by the
 * socialCouponId extra; either way the user's like and collect state is then queried. A scroll
 * listener swaps the header for a compact floating bar once the header scrolls past the top. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, keeps like, collect
 * and comment state in step with broadcasts from this and other screens.
 */
package com.peltarel.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltarel.adapter.PreferentialAdapter;
import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.dialog.SharePopWin;
import com.peltarel.manager.ToolsManager;
import com.peltarel.model.Comment;
import com.peltarel.model.PrefChosenEntry;
import com.peltarel.model.ShareContent;
import com.peltarel.model.UserInfo;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.ELog;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.SinaApiUtil;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.Util;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.XuanFuScrollView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.melnotix.lazyloaddemo.cache.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every user action first checks that mPrefChosenEntry is non-null, so until the entry is loaded
 * or passed in, taps on buy, share, like, collect and publish do nothing beyond the click log.
 */
public class PreferentialActivity extends BaseActivity implements
		View.OnClickListener {

	private final String TAG = "PreferentialActivity";
	private TextView tv_comment_numslimit;
	private Button btn_comment_heart;
	private Button btn_comment_share;
	private Button btn_comment_publish;
	private EditText et_comment_edit;
	private Button btn_collect;
	private ArrayList<Comment> allCommentEntries;
	private PreferentialAdapter mAdapter;
	/**
	 * Top of the header layout within the scroll view, in pixels; 0 means not yet measured, and
	 * the floating bar stays hidden while it is 0.
	 */
	private int preferentialLayoutTop;

	private String url = "http://www.baidu.com";
	private Button btn_buy;
	private Button btn_share;
	private XuanFuScrollView mScrollView;
	private WebView mWebView;
	private ListView lvComment;
	private View addMoreView;
	private TextView tvAddMore;
	private View mView;

	/**
	 * Maximum comment length in characters, used only for the remaining-count display and for
	 * enabling the publish button.
	 */
	private final int NUMS_LIMITED = 140;

	private View mLayoutPreferential;

	private TextView tv_preferential_origin;

	private TextView tv_preferential_title;

	private Button btn_preferential_buy;

	private TextView tv_preferential_price;

	private TextView tv_preferential_ups;

	private TextView tv_preferential_time;

	private ImageView iv_preferential_image;

	private ImageView iv_preferential_up;

	private ImageLoader mImageLoader;

	/**
	 * Stays null until the intent extra or the detail fetch supplies it; many handlers rely on
	 * that null meaning "not loaded".
	 */
	private PrefChosenEntry mPrefChosenEntry = null;

	/**
	 * Compact copy of the header's title, price, like count and buy button, shown only after the
	 * header has scrolled off.
	 */
	private View mLayoutXuanfu;

	private TextView tv_xuanfu_title;

	private Button btn_xuanfu_buy;

	private TextView tv_xuanfu_price;

	private TextView tv_xuanfu_ups;

	private ImageView iv_xuanfu_up;

	private boolean isFirstComment = false;

	/**
	 * When non-empty, the entry is fetched by this id and any chosenEntry extra is ignored.
	 */
	private String mSocialCouponId = "";

	private SharePopWin sharePopWin;

	/**
	 * Set while a collect request is in flight so repeated taps show a toast instead of sending a
	 * second request; cleared at the start of the callback whatever the outcome.
	 */
	private boolean isCollecting = false;

	/**
	 * Same in-flight guard as isCollecting, for like requests.
	 */
	private boolean isUping = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offerdetails);
		// The window's own view is the anchor for the share popup.
		mView = getWindow().getDecorView();
		// Runs before initView so that, when the entry came from the intent, the setViewsData call
		// inside initView already has data to show.
		handlerIntentData();
		initView();

		// The loading dialog is closed by the web client's onPageFinished once the content page
		// finishes loading.
		RuntimeUtils.showLoadingDialog(mContext, "正在努力加载页面中...", true);
		registBroadcast();

	}

	@Override
	protected void handlerIntentData() {
		super.handlerIntentData();
		mSocialCouponId = this.getIntent().getStringExtra("socialCouponId");
		if (TextUtils.isEmpty(mSocialCouponId)) {
			// The entry is already complete here, so only the per-user like and collect flags
			// still need the server.
			mPrefChosenEntry = (PrefChosenEntry) this.getIntent()
					.getSerializableExtra("chosenEntry");
			queryCollectionStatus();
		} else {
			getPreferentialDatas();
		}

	}

	/**
	 * 通过id，获取优惠详情数据
	 */
	private void getPreferentialDatas() {
		// The response's "data" object is mapped straight onto PrefChosenEntry; on parse errors
		// the exception is only printed and the entry stays null, which leaves every action button
		// inert.
		RequestFactory.getInstance().getPrefChosenDetail(mSocialCouponId,
				new RequestCallback() {

					@Override
					public void onRequestCallback(Request req, byte[] buf) {

						if (buf != null) {
							String result = new String(buf);
							try {
								JSONObject jsonResult = new JSONObject(result);
								Gson gson = new Gson();
								mPrefChosenEntry = gson.fromJson(jsonResult
										.getJSONObject("data").toString(),
										new TypeToken<PrefChosenEntry>() {
										}.getType());

								// The views are filled here because initView's own setViewsData
								// call ran with a null entry in this path; the status query
								// follows so it can use the loaded socialCouponId.
								setViewsData(mPrefChosenEntry);
								queryCollectionStatus();

							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	/**
	 * 设置Views数据
	 * 
	 * @param prefChosenEntry
	 */
	private void setViewsData(PrefChosenEntry prefChosenEntry) {
		// Null is a normal input: initView calls this before the fetch in the id path has
		// returned.
		if (prefChosenEntry != null) {
			// A fresh ImageLoader is created on each call, replacing any earlier one.
			mImageLoader = new ImageLoader(mContext, true);
			mImageLoader.DisplayImage(prefChosenEntry.getCoverImage(),
					iv_preferential_image, false);
			tv_preferential_origin.setText(prefChosenEntry.getOriginName());
			tv_preferential_title.setText(prefChosenEntry.getCouponName());
			tv_preferential_price.setText(prefChosenEntry.getAmount());
			tv_preferential_ups.setText(prefChosenEntry.getUp());
			// Header and floating bar are filled from the same entry so they show the same title,
			// price and like count when swapped.
			tv_preferential_time.setText(prefChosenEntry.getCreateDateStr());

			tv_xuanfu_title.setText(prefChosenEntry.getCouponName());
			tv_xuanfu_price.setText(prefChosenEntry.getAmount());
			tv_xuanfu_ups.setText(prefChosenEntry.getUp());

			// The content field is a relative path appended to a fixed server prefix; an empty
			// value leaves the web view without a page, so the loading dialog from onCreate is not
			// closed by onPageFinished.
			if (!TextUtils.isEmpty(prefChosenEntry.getContent())) {
				url = "http://203.0.113.147/" + prefChosenEntry.getContent();
				mWebView.loadUrl(url);
			}
		}

	}

	@Override
	protected void initView() {
		btn_buy = (Button) findViewById(R.id.btn_preferential_buy1);
		btn_share = (Button) findViewById(R.id.btn_preferential_share);
		btn_collect = (Button) findViewById(R.id.btn_preferential_collect);

		btn_share.setOnClickListener(this);
		btn_collect.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		findViewById(R.id.left).setOnClickListener(this);
		// 图文详情
		mWebView = (WebView) findViewById(R.id.wv_preferential);
		lvComment = (ListView) findViewById(R.id.lv_preferential);
		mScrollView = (XuanFuScrollView) findViewById(R.id.sv_preferential_main);
		btn_comment_heart = (Button) findViewById(R.id.btn_comment_heart);
		btn_comment_share = (Button) findViewById(R.id.btn_comment_share);
		btn_comment_publish = (Button) findViewById(R.id.btn_comment_publish);
		tv_comment_numslimit = (TextView) findViewById(R.id.tv_comment_limit_nums);
		et_comment_edit = (EditText) findViewById(R.id.et_comment_edit);

		addMoreView = View.inflate(mContext, R.layout.view_addmore, null);
		tvAddMore = (TextView) addMoreView.findViewById(R.id.tv_addmore_message);
		// The footer is added here, before init() sets the adapter; older Android versions reject
		// addFooterView after setAdapter.
		lvComment.addFooterView(addMoreView);
		addMoreView.setVisibility(View.GONE);
		// The list stays hidden until a comment is successfully published.
		lvComment.setVisibility(View.GONE);
		// 第一页
		mLayoutPreferential = findViewById(R.id.inclu_preferential_msg);
		tv_preferential_origin = (TextView) findViewById(R.id.tv_preferential_origin);
		tv_preferential_title = (TextView) findViewById(R.id.tv_preferential_title);
		btn_preferential_buy = (Button) findViewById(R.id.btn_preferential_buy);
		tv_preferential_price = (TextView) findViewById(R.id.tv_preferential_price);
		tv_preferential_ups = (TextView) findViewById(R.id.tv_preferential_likenums);
		tv_preferential_time = (TextView) findViewById(R.id.tv_preferential_time);
		iv_preferential_image = (ImageView) findViewById(R.id.iv_preferential_image);
		iv_preferential_up = (ImageView) findViewById(R.id.iv_preferential_like);
		// 浮窗
		mLayoutXuanfu = findViewById(R.id.inclu_preferential);
		tv_xuanfu_title = (TextView) findViewById(R.id.tv_xuanfu_title);
		btn_xuanfu_buy = (Button) findViewById(R.id.btn_xuanfu_buy);
		tv_xuanfu_price = (TextView) findViewById(R.id.tv_xuanfu_price);
		tv_xuanfu_ups = (TextView) findViewById(R.id.tv_xuanfu_likenums);
		iv_xuanfu_up = (ImageView) findViewById(R.id.iv_xuanfu_like);

		int width = ToolsManager.getInstance().getScreenWidth();// 屏幕宽度
		// Keeps the cover image at a 4:3 ratio across the full screen width, e.g. a width of 1080
		// gives a height of 810.
		int height = (width * 3) / 4;
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(width, height);
		iv_preferential_image.setLayoutParams(imageParams);
		// 图文详情
		initWebView();
		setListener();

		// In the intent path the entry is already set and the views fill now; in the id path this
		// is a no-op and the fetch callback fills them later.
		setViewsData(mPrefChosenEntry);
		init();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// getTop is only meaningful after layout, and focus gain happens after the first
			// layout pass, so the header's position is read here.
			preferentialLayoutTop = mLayoutPreferential.getTop();
			ELog.d(TAG, "preferentialLayoutTop:" + preferentialLayoutTop);

		}
	}

	/**
	 * 设置各个控件的点击事件
	 */
	private void setListener() {
		btn_preferential_buy.setOnClickListener(this);
		iv_preferential_up.setOnClickListener(this);
		btn_comment_heart.setOnClickListener(this);
		btn_comment_share.setOnClickListener(this);
		btn_comment_publish.setOnClickListener(this);
		tvAddMore.setOnClickListener(this);

		btn_xuanfu_buy.setOnClickListener(this);
		iv_xuanfu_up.setOnClickListener(this);

		et_comment_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = et_comment_edit.getText().toString();

				// Remaining characters can go negative: 150 characters gives -10, shown in red,
				// and exactly 140 gives 0, which also counts as over the limit and disables
				// publishing.
				int nums = NUMS_LIMITED - content.length();
				tv_comment_numslimit.setText(String.valueOf(nums));
				if (content.length() > 0) {
					if (nums > 0) {
						tv_comment_numslimit.setVisibility(View.VISIBLE);
						tv_comment_numslimit.setTextColor(getResources()
								.getColor(R.color.black));
						btn_comment_publish.setClickable(true);
					} else {
						tv_comment_numslimit.setTextColor(getResources()
								.getColor(R.color.red));
						btn_comment_publish.setClickable(false);
					}
				} else {
					tv_comment_numslimit.setVisibility(View.GONE);
				}

			}
		});

		mScrollView
				.setOnScrollListener(new XuanFuScrollView.OnScrollListener() {

					@Override
					public void onScroll(int scrollY) {
						// Covers scrolls that arrive before onWindowFocusChanged has measured the
						// header.
						if (preferentialLayoutTop == 0) {
							preferentialLayoutTop = mLayoutPreferential
									.getTop();
							ELog.d(TAG, "preferentialLayoutTop=0,重新获取:"
									+ preferentialLayoutTop);
						}
						// Requiring a positive top keeps the floating bar hidden while the
						// header's position is unknown.
						if (scrollY >= preferentialLayoutTop
								&& preferentialLayoutTop > 0) {
							mLayoutXuanfu.setVisibility(View.VISIBLE);
							// INVISIBLE rather than GONE keeps the header's space in the layout,
							// so its top and the scroll content below do not shift while the
							// floating bar is shown.
							mLayoutPreferential.setVisibility(View.INVISIBLE);
						} else {
							mLayoutXuanfu.setVisibility(View.GONE);
							mLayoutPreferential.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {

		WebSettings settings = mWebView.getSettings();
		// JavaScript and DOM storage are on so the content page's scripts can run; alerts and
		// confirms from those scripts are routed to native dialogs by MyWebChromeClient.
		settings.setJavaScriptEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setVerticalScrollbarOverlay(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setHorizontalScrollbarOverlay(false);
		mWebView.setWebViewClient(new MyWebClient());
		mWebView.setWebChromeClient(new MyWebChromeClient());

	}

	/**
	 * 设置评论列表内容
	 */
	private void init() {
		// Starts empty: comments enter the list only from a successful publish or from the comment
		// broadcast, never from a fetch in this class.
		allCommentEntries = new ArrayList<>();
		mAdapter = new PreferentialAdapter(mContext, allCommentEntries);
		lvComment.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	private void registBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.peltarel.action.comment.up");
		intentFilter.addAction("com.peltarel.action.preferential.up");
		intentFilter.addAction("com.peltarel.preferen.comment");
		intentFilter
				.addAction("com.peltarel.action.preferential.collect");

		// The receiver-flags overload exists from API 33; RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts sent from within this app, which includes the like broadcast sent by dianzan.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, intentFilter);
		}
	}

	@Override
	protected void getData() {
	}

	private void queryCollectionStatus() {
		if (mPrefChosenEntry != null) {
			// userId is left null when nobody is logged in and is passed on as null.
			String userId = null;
			UserInfo userInfo = AppConfig.getIntance().getUserInfo();
			if (userInfo != null) {
				userId = userInfo.getUserId();
			}

			RequestFactory.getInstance().queryCollectionStatus(
					mPrefChosenEntry.getSocialCouponId(), userId,
					new RequestCallback() {

						@Override
						public void onRequestCallback(Request req, byte[] buf) {

							if (buf != null) {
								String result = new String(buf);
								try {
									JSONObject jsonResult = new JSONObject(
											result);
									// Only a Code of "1" updates state; any other code leaves the
									// buttons as they are without a message.
									if (jsonResult.getString("Code")
											.equals("1")) {
										JSONObject data = jsonResult
												.getJSONObject("data");
										boolean isUp = data.getBoolean("isUp");
										boolean isCollection = data
												.getBoolean("isCollection");

										// The flags are stored on the entry as well as shown, so
										// later screens and the receiver see the current state.
										mPrefChosenEntry.setUp(isUp);
										mPrefChosenEntry
												.setCollection(isCollection);

										if (isUp) {
											btn_comment_heart
													.setBackgroundResource(R.drawable.icon_heart_active);
										} else {
											btn_comment_heart
													.setBackgroundResource(R.drawable.icon_heart1);
										}

										if (isCollection) {
											btn_collect
													.setBackgroundResource(R.drawable.mark_collect);

										} else {
											btn_collect
													.setBackgroundResource(R.drawable.mark_star);

										}

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}
					});
		}
	}

	/**
	 * 发送评论
	 */
	private void publishComment() {
		final UserInfo userInfo = AppConfig.getIntance().getUserInfo();
		// Logged-out users are sent to the login screen and nothing is posted.
		if (userInfo == null) {
			UILauncherUtil.getIntance().launcherActivity(mContext,
					AppLoginActivity.class);
		} else {
			// 获取评论内容
			String content = et_comment_edit.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtil.showLong("评论不能为空!");
			} else {

				// The keyboard is hidden and focus cleared before the request so the edit box no
				// longer captures the back key while waiting.
				RuntimeUtils.hideSoftKeyBroadNotEditText(this);
				et_comment_edit.clearFocus();
				RuntimeUtils.showProgressBar(this, "正在发表评论，请稍候", true);
				RequestFactory.getInstance().addComment(userInfo,
						mPrefChosenEntry.getSocialCouponId(), null, null,
						null, null, content, new RequestCallback() {

							@Override
							public void onRequestCallback(Request req,
									byte[] buf) {

								RuntimeUtils.closeLoadingDialog();
								// 判斷activiy是否關閉
								if (PreferentialActivity.this.isFinishing()) {
									return;
								}

								if (buf != null) {
									try {
										JSONObject jsonObject = new JSONObject(
												new String(buf));
										// On success the text box is cleared only after the server
										// accepts the comment, so a failed post keeps the user's
										// text.
										if (jsonObject.getInt("Code") == 1) {
											lvComment.setVisibility(View.VISIBLE);
											ToastUtil.showLong("评论发表成功");
											if (isFirstComment) {
												tvAddMore
														.setText("点击展开更多评论");
											}
											isFirstComment = false;
											et_comment_edit.setText("");
											// 解析返回的JSON
											Comment comment = parseJson(jsonObject);
											if (comment != null) {
												comment.setUserPhoto(userInfo
														.getHeadIcon());
												comment.setUserName(userInfo
														.getNickName());
												// Inserted at index 0 so the newest comment appears
												// first.
												allCommentEntries.add(0,
														comment);
												mAdapter.notifyDataSetInvalidated();
												UILauncherUtil
														.getIntance()
														.sendPrefCommentBrocast(
																mContext,
																mPrefChosenEntry
																		.getSocialCouponId(),
																null);

											}
										}

									} catch (Exception e) {
										// Any failure in parsing or updating views, not only JSON
										// errors, ends here and shows the retry toast.
										e.printStackTrace();
										ToastUtil.showLong("评论发表失败,请重试");
									}

								}
								RuntimeUtils.closeLoadingDialog();
							}
						});

			}
		}

	}

	/**
	 * 解析Json数据
	 * 
	 * @param jsonObject
	 * @return
	 */
	private Comment parseJson(JSONObject jsonObject) {
		// Required fields use get methods, so a missing content, photoUrl, ids or up count throws
		// and the method returns null; the optional fields use defaults instead.
		Comment comment = null;
		try {
			JSONObject jsonObj = jsonObject.getJSONObject("data");

			comment = new Comment();
			comment.setContent(jsonObj.getString("content"));
			comment.setPhotoUrl(jsonObj.getString("photoUrl"));
			comment.setSocialCouponId(jsonObj.getInt("socialCouponId"));
			comment.setUserId(jsonObj.getInt("userId"));
			comment.setSocialCommentId(jsonObj.getInt("socialCommentId"));
			// 有可能为null值
			comment.setCreateDate(jsonObj.optString("createDate", ""));
			comment.setParentId(jsonObj.optInt("parentId", 0));
			comment.setGoalUserId(jsonObj.optInt("goalUserId", 0));
			comment.setRootId(jsonObj.optString("rootId", ""));
			comment.setUp(jsonObj.getInt("up"));
		} catch (JSONException e) {
			e.printStackTrace();
			comment = null;
		}

		return comment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back while typing only takes focus off the comment box and consumes the key; a
			// second back press then reaches the default handling.
			boolean isFoused = et_comment_edit.isFocused();
			if (isFoused) {
				mScrollView.setFocusable(true);
				et_comment_edit.clearFocus();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.left:
			this.finish();
			break;
		case R.id.btn_preferential_collect:// 收藏
			// Each case records a click event with Util.setUMClick before checking that the entry
			// is loaded.
			Util.setUMClick(mContext, "PreferentialActivity", "collect");
			if (mPrefChosenEntry == null) {
				break;
			}
			collect();
			break;

		case R.id.btn_preferential_share:// 分享

			Util.setUMClick(mContext, "PreferentialActivity", "share");
			if (mPrefChosenEntry == null) {
				break;
			}
			// The popup is built once and keeps the share content taken at that moment; later
			// changes to the entry are not reflected in it.
			if (sharePopWin == null) {
				sharePopWin = new SharePopWin(mContext, mView);
				sharePopWin.setType(1);
				sharePopWin.setShareContent(getShareContent());
			}
			sharePopWin.showSharePop(mView);
			break;
		case R.id.iv_preferential_like:
		case R.id.btn_comment_heart:
		case R.id.iv_xuanfu_like:// 点赞
			Util.setUMClick(mContext, "PreferentialActivity", "dianzan");
			if (mPrefChosenEntry == null) {
				break;
			}
			dianzan();
			break;

		case R.id.btn_preferential_buy1:
		case R.id.btn_xuanfu_buy:
			Util.setUMClick(mContext, "PreferentialActivity", "buy");
			if (mPrefChosenEntry == null) {
				break;
			}
			String url = mPrefChosenEntry.getOriginUrl();
			if (url != null && !url.startsWith("http")) {
				url = "http://" + url;
			}
			// 点击立即购买
			UILauncherUtil.getIntance().laucherWebActivity(mContext, url,
					mPrefChosenEntry.getCouponName(), false);
			break;

		case R.id.tv_addmore_message://展开更多评论
			Util.setUMClick(mContext, "PreferentialActivity", "addmore");
			// Only when isFirstComment is true does tapping the footer focus the comment box and
			// open the keyboard; otherwise the tap does nothing.
			if (isFirstComment) {
				et_comment_edit.requestFocus();
				RuntimeUtils.showSoftKeyBroadNotEditText(mContext);
			}
			break;
		case R.id.btn_comment_publish:// 发送评论
			Util.setUMClick(mContext, "PreferentialActivity", "publishComment");
			if (mPrefChosenEntry == null) {
				break;
			}
			publishComment();
			break;
		default:
			break;

		}

	}

	/**
	 * 收藏
	 */
	private void collect() {
		UserInfo userInfo = AppConfig.getIntance().getUserInfo();

		if (userInfo == null) {
			UILauncherUtil.getIntance().launcherActivity(mContext,
					AppLoginActivity.class);
		} else {
			// The server toggles the collected state, and the response's isCollection says which
			// state resulted, so one method serves both collect and uncollect.
			if (isCollecting) {

				ToastUtil.showLong("正在请求中，别心急哦");
			} else {
				isCollecting = true;
				RequestFactory.getInstance().collectsocialCoupon(
						mPrefChosenEntry.getSocialCouponId(),
						userInfo.getUserId(), new RequestCallback() {

							@Override
							public void onRequestCallback(Request req,
									byte[] buf) {
								// Cleared before the response is checked so a failed or empty
								// response does not lock out further taps.
								isCollecting = false;
								if (buf != null) {
									String result = new String(buf);
									try {
										JSONObject jsonResult = new JSONObject(
												result);
										if (jsonResult.getString("Code")
												.equals("1")) {

											JSONObject data = jsonResult
													.getJSONObject("data");
											boolean isCollection = data
													.getBoolean("isCollection");

											mPrefChosenEntry
													.setCollection(isCollection);
											if (isCollection) {
												ToastUtil.showLong("收藏成功");
												btn_collect
														.setBackgroundResource(R.drawable.mark_collect);
											} else {
												btn_collect
														.setBackgroundResource(R.drawable.mark_star);
												ToastUtil.showLong("取消收藏成功");
											}
										} else {
											ToastUtil.showLong("收藏失败");
										}
									} catch (JSONException e) {
										e.printStackTrace();
										ToastUtil.showLong("收藏失败,请重试");
									}
								} else {
									ToastUtil.showLong("收藏失败,请重试");
								}
							}
						});
			}

		}

	}

	/**
	 * 点赞
	 */
	private void dianzan() {
		UserInfo userInfo = AppConfig.getIntance().getUserInfo();

		if (userInfo == null) {
			UILauncherUtil.getIntance().launcherActivity(mContext,
					AppLoginActivity.class);
		} else {
			if (isUping) {

				ToastUtil.showLong("正在请求中,别心急哦");
			} else {

				// The server toggles the like, and the response gives both the new total and
				// whether the user now likes the entry.
				isUping = true;
				RequestFactory.getInstance().dianzanSocialCoupon(
						mPrefChosenEntry.getSocialCouponId(),
						userInfo.getUserId(), new RequestCallback() {

							@Override
							public void onRequestCallback(Request req,
									byte[] buf) {
								isUping = false;

								if (buf != null) {
									String result = new String(buf);
									try {
										JSONObject jsonResult = new JSONObject(
												result);
										if (jsonResult.getString("Code")
												.equals("1")) {

											JSONObject data = jsonResult
													.getJSONObject("data");
											int up = data.getInt("up");
											tv_preferential_ups.setText(String
													.valueOf(up));
											tv_xuanfu_ups.setText(String
													.valueOf(up));
											// The two setUp overloads store the count as text and
											// the user's like flag separately on the entry.
											mPrefChosenEntry.setUp(String
													.valueOf(up));
											boolean isUp = data
													.getBoolean("isUp");
											mPrefChosenEntry.setUp(isUp);
											if (isUp) {
												ToastUtil.showLong("点赞成功");
												btn_comment_heart
														.setBackgroundResource(R.drawable.icon_heart_active);

											} else {
												ToastUtil.showLong("您取消点赞");
												btn_comment_heart
														.setBackgroundResource(R.drawable.icon_heart1);

											}
											// 发送广播
											Intent intent = new Intent(
													"com.peltarel.action.preferential.up");
											intent.putExtra("isUp", isUp);
											intent.putExtra("ups", up);
											intent.putExtra("id",
													mPrefChosenEntry
															.getSocialCouponId());
											PreferentialActivity.this
													.sendBroadcast(intent);
										} else {
											ToastUtil.showLong("点赞失败,请重试");
										}
									} catch (JSONException e) {
										e.printStackTrace();
										ToastUtil.showLong("点赞失败,请重试");
									}
								} else {
									ToastUtil.showLong("点赞失败,请重试");
								}
							}
						});
			}

		}

	}

	/**
	 * 获取分享内容
	 * 
	 * @return
	 */
	private ShareContent getShareContent() {
		ShareContent shareContent = new ShareContent();
		shareContent.setTitle(getResources().getString(
				com.melnotix.chat.R.string.app_name));
		shareContent.setImg(R.drawable.ic_logo);

		// A blank thumbnail falls back to a fixed logo image URL.
		String thumbnails = mPrefChosenEntry.getThumbnail();
		if (TextUtils.isEmpty(thumbnails.trim())) {
			shareContent.setImageUrl("http://app.example/images/alogo.png");
		} else {
			shareContent.setImageUrl(thumbnails);
		}

		shareContent.setContent(mPrefChosenEntry.getCouponName());
		if (!TextUtils.isEmpty(mPrefChosenEntry.getOriginUrl())
				&& mPrefChosenEntry.getOriginUrl().startsWith("http")) {
			shareContent.setShareUrl(mPrefChosenEntry.getOriginUrl());
		} else {
			shareContent.setShareUrl("http://" + mPrefChosenEntry.getOriginUrl());
		}
		
		return shareContent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Results are forwarded to SinaApiUtil's ssoCallBack only once the share popup exists,
		// since only a share can start that login flow.
		if (sharePopWin != null) {
			SinaApiUtil.getIntance(this).ssoCallBack(requestCode, resultCode,
					intent);
		}

	}

	/**
	 * Routes the page's JavaScript alert and confirm calls to native dialogs; the empty title and
	 * progress callbacks ignore those events.
	 */
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// The dialog is not cancelable, so the page's alert always ends with confirm and the
			// script is never left waiting.
			new AlertDialog.Builder(mContext)
					.setTitle("提示信息")
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
                                @Override
				public void onClick(DialogInterface dialog, int which) {
									result.confirm();
								}
							}).setCancelable(false).create().show();
			// Returning true tells the WebView the alert is handled here and its default dialog
			// must not appear.
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			// With cancelation off, the page's confirm always resolves through one of the two
			// buttons: OK calls confirm, Cancel calls cancel.
			new AlertDialog.Builder(mContext)
					.setTitle("提示信息")
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
                                @Override
				public void onClick(DialogInterface dialog, int which) {
									result.confirm();
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
                                @Override
				public void onClick(DialogInterface dialog, int which) {
									result.cancel();
								}
							}).setCancelable(false).create().show();
			return true;
		}

	}

	public class MyWebClient extends WebViewClient {

		// 网页开始加载的时候,回调
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Makes the view visible again after onReceivedError hid it for an earlier load.
			view.setVisibility(View.VISIBLE);
		}

		// 拦截网页内的跳转:电话拨号,apk只提示,其余在当前WebView打开
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			ELog.d("shouldOverrideUrlLoading=" + url);
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse(url));
				startActivity(intent);

			} else if (url.endsWith(".apk")) {
				ToastUtil.showShort("download apk");
			} else {
				view.loadUrl(url);
			}
			// Always returns true because every URL is handled here, including normal links, which
			// load in this same view.
			return true;
		}

		// 网页加载异常的时候,回调
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			view.setVisibility(View.GONE);
		}

		// 网页加载结束的时候,回调
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Flushes cookies set by the page to persistent storage.
			CookieSyncManager.getInstance().sync();
			RuntimeUtils.closeLoadingDialog();
			// The whole scroll view is shown once the content page has finished, and the loading
			// dialog from onCreate is closed at the same time.
			mScrollView.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * 点赞、评论等更新
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action.equals("com.peltarel.action.comment.up")) {
					// 获取点赞参数
					boolean isUp = intent.getBooleanExtra("isUp", false);
					int ups = intent.getIntExtra("ups", 0);
					int commentId = intent.getIntExtra("commentId", ups);

					// Only the first comment with a matching id is updated; if none is in the list
					// the broadcast has no effect.
					for (Comment tempComment : allCommentEntries) {
						if (tempComment.getSocialCommentId() == commentId) {
							tempComment.setUp(isUp);
							tempComment.setUp(ups);
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				}

				if (action.equals("com.peltarel.action.preferential.up")) {
					// 获取点赞参数
					boolean isUp = intent.getBooleanExtra("isUp", false);
					int ups = intent.getIntExtra("ups", 0);
					tv_preferential_ups.setText(String.valueOf(ups));
					tv_xuanfu_ups.setText(String.valueOf(ups));
					if (isUp) {
						btn_comment_heart
								.setBackgroundResource(R.drawable.icon_heart_active);
					} else {
						btn_comment_heart
								.setBackgroundResource(R.drawable.icon_heart1);
					}

				}
				if (action
						.equals("com.peltarel.action.preferential.collect")) {
					// 获取收藏状态
					boolean isCollection = intent.getBooleanExtra(
							"isCollection", false);
					// The collect state is stored on the entry as well as shown on the button.
					mPrefChosenEntry.setCollection(isCollection);
					if (isCollection) {
						btn_collect
								.setBackgroundResource(R.drawable.mark_collect);
					} else {
						btn_collect
								.setBackgroundResource(R.drawable.mark_star);
					}
				}

				if (action.equals("com.peltarel.preferen.comment")) {
					updataComment(intent);
				}

			}
		}

		private void updataComment(Intent intent) {
			if (intent != null) {
				Comment comment = (Comment) intent
						.getSerializableExtra("commentContent");
				// A broadcast comment is added at the top only while fewer than five comments are
				// listed; the entry's comment count is still increased by one when the comment is
				// not added.
				if (comment != null && allCommentEntries.size() < 5) {
					allCommentEntries.add(0, comment);
					mAdapter.notifyDataSetChanged();
				}
			}
			mPrefChosenEntry.setComments(mPrefChosenEntry.getComments() + 1);

		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws if the receiver is not registered, so the call is wrapped
			// and any failure only printed.
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
