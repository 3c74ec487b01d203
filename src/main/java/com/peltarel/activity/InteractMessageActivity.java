/*
 * Shows one shared post with its replies, and lets a logged-in user reply to it, like it or delete
 * it. onCreate calls initView to read the Intent extras and bind the header, footer and input
 * views, then calls getData to fill the header from the passed TopInfo and load the first page of
 * replies. Replies arrive ten at a time from a paged POST query and are merged into mReplyList,
 * which ReplyBaseAdapter renders. Like and delete results are sent as a "com.peltarel.interact"
 * broadcast carrying type and position, so a receiver can find the matching list item.
 */
package com.peltarel.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.dialog.MessageDialog;
import com.peltarel.manager.NetManager;
import com.peltarel.model.ReplyInfo;
import com.peltarel.model.ThumbInfo;
import com.peltarel.model.TopInfo;
import com.peltarel.model.UserInfo;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestPostParams;
import com.peltarel.utils.AsyncHttpCilentUtil;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.peltarel.widget.HeartImageView;
import com.melnotix.lazyloaddemo.cache.ImageLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Also serves as the click listener for the send, load-more, like, keyboard-area and delete views,
 * dispatched by view id in onClick.
 */
public class InteractMessageActivity extends BaseActivity implements
		OnClickListener {
	private LinearLayout mTVSayFocus;
	private EditText mETContent;
	private InteractMessageActivity mContext;
	private TextView mTVSend;
	/**
	 * Index of the post in the screen that opened this one; it is only passed back in broadcasts.
	 */
	private int position;
	private int vendorLoginId;
	private String vendor_id = "";
	private TextView tv_userName, tv_userType, tv_discussContent, tv_createdTime,
			tv_good, tv_delete;
	private TextView tv_addmore;
	private ImageView mIVZan;
	private HeartImageView heartImage;
	private ImageView userIcon, contentImage;
	private ReplyBaseAdapter adapter;
	private RelativeLayout mRLItemIcon;
	private ListView lv_allReply;
	private View headView;
	private View footView;
	private ImageLoader imageLoader;
	/**
	 * Category value from the Intent; like position, it is only echoed back in broadcasts.
	 */
	private int type;
	private TopInfo mTopInfo;
	private ArrayList<ReplyInfo> mReplyList = new ArrayList<ReplyInfo>();
	/**
	 * Empty or null means logged out for isLogin; it is refreshed from AppConfig in onResume.
	 */
	private String mLoginId = null;
	/**
	 * Page counter for load-more: a click requests start = counter * 10 and then increments. The
	 * reply callbacks reset it after a failure or a short page.
	 */
	private int counter = 1;
	/**
	 * Set while a reply query is in flight, so load-more clicks are ignored until onFinish clears
	 * it.
	 */
	private boolean isLoading = false;
	/**
	 * Size of the last reply page; fewer than 10 means no more pages.
	 */
	private int nums = 0;

	AlertDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_interact_msg);
		this.mContext = this;
		initView();
		getData();
	}

	/**
	 * Must run before getData, because getData writes into the header views bound here. The header
	 * and footer are added before setAdapter, which is the order ListView accepts.
	 */
	protected void initView() {
		Intent intent = getIntent();
		if (null != intent) {
			position = intent.getIntExtra("position", 0);
			vendor_id = intent.getStringExtra("vendor_id");
			type = intent.getIntExtra("type", 0);
			vendorLoginId = intent.getIntExtra("vendorLoginId", 0);
			mTopInfo = intent.getParcelableExtra("topItem");
		}
		HeaderView hv = (HeaderView) findViewById(R.id.title_interact);
		hv.setTvMidText("互动详情");
		headView = View.inflate(mContext, R.layout.interact_header_view, null);
		footView = View.inflate(mContext, R.layout.vendordetail_foot, null);
		lv_allReply = (ListView) findViewById(R.id.z_activity_interact_msg_list);
		lv_allReply.addHeaderView(headView);
		lv_allReply.addFooterView(footView);
		adapter = new ReplyBaseAdapter();
		lv_allReply.setAdapter(adapter);

		heartImage = (HeartImageView) headView
				.findViewById(R.id.z_heart_item_icon);
		mRLItemIcon = (RelativeLayout) headView
				.findViewById(R.id.interactive_item_rl);
		userIcon = (ImageView) headView
				.findViewById(R.id.interactive_item_photo);
		contentImage = (ImageView) headView
				.findViewById(R.id.interactive_item_discuss_icon);
		tv_delete = (TextView) headView.findViewById(R.id.interactive_item_delete);
		tv_userName = (TextView) headView
				.findViewById(R.id.interactive_item_name);
		tv_discussContent = (TextView) headView
				.findViewById(R.id.interactive_item_discuss_content);
		tv_userType = (TextView) headView.findViewById(R.id.interactive_item_type);
		tv_createdTime = (TextView) headView
				.findViewById(R.id.interactive_item_time);
		tv_good = (TextView) headView
				.findViewById(R.id.z_activity_interact_msg_count);
		tv_delete.setOnClickListener(this);

		footView.findViewById(R.id.tv_text1).setVisibility(View.GONE);
		tv_addmore = (TextView) footView.findViewById(R.id.tv_footview_addmore);
		tv_addmore.setOnClickListener(this);
		mTVSend = (TextView) findViewById(R.id.z_activity_interact_msg_s);
		mTVSend.setOnClickListener(this);
		mIVZan = (ImageView) headView.findViewById(R.id.z_activity_interact_msg);
		mIVZan.setOnClickListener(this);
		mTVSayFocus = (LinearLayout) findViewById(R.id.z_activity_interact_msg_send);
		mTVSayFocus.setOnClickListener(this);
		mETContent = (EditText) findViewById(R.id.z_activity_interact_msg_edit);
		// The cursor stays hidden until the user taps the field or the send area.
		mETContent.setCursorVisible(false);
		mETContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "event_vedordetail_comment");
				mETContent.setCursorVisible(true);
			}
		});
	}

	@Override
	protected void getData() {
		if (mTopInfo != null) {
			imageLoader = new ImageLoader(mContext);
			if (mTopInfo.getUserPhoto() != null) {
				// Shows the default avatar until the lazy loader replaces it.
				userIcon.setImageResource(R.drawable.icon_default_header);
				imageLoader.DisplayImage(mTopInfo.getUserPhoto(), userIcon,
						false);
			}
			if (!TextUtils.isEmpty(mTopInfo.getUserName())) {
				tv_userName.setText(mTopInfo.getUserName());
			}
			if (!TextUtils.isEmpty(mTopInfo.getTypeName())) {
				tv_userType.setText(mTopInfo.getTypeName());
			}
			if (mTopInfo.getDiscussContent() != null) {
				tv_discussContent.setText(mTopInfo.getDiscussContent());
			}
			if (mTopInfo.getGoodPoint() != null) {
				String count = getString(R.string.good_point_msg);
				count = String.format(count, mTopInfo.getGoodPoint());
				tv_good.setText(count);
			}
			if (mTopInfo.getCreateTime() != null) {
				String createTime = getTime(mTopInfo.getCreateTime());
				tv_createdTime.setText(createTime);
			}
			ThumbInfo thumbInfo = mTopInfo.getThumbInfo();
			if (thumbInfo != null) {
				if (!TextUtils.isEmpty(thumbInfo.getFilePath())) {
					mRLItemIcon.setVisibility(View.VISIBLE);
					contentImage
							.setImageResource(R.drawable.icon_default_melnotix);
					// The thumbnail is requested as a square with this dimension as both width and
					// height.
					int size = getResources().getDimensionPixelSize(
							R.dimen.d_vendordetail_lv_iv_height);
					imageLoader.DisplayImage(thumbInfo.getFilePath(),
							contentImage, false, new Point(size, size), null);
				} else {
					mRLItemIcon.setVisibility(View.GONE);
				}
			} else {
				mRLItemIcon.setVisibility(View.GONE);
			}
		}
		getReply(0);
	}

	/**
	 * Clears the image loader's cache before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		if (imageLoader != null) {
			imageLoader.clearCache();
			imageLoader = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so a login done in the launched login screen takes effect on
		// return.
		UserInfo userInfo = AppConfig.getIntance().getUserInfo();
		if (userInfo != null) {
			mLoginId = userInfo.getLoginId();
		}
		// Delete is shown only when the post's author id matches vendorLoginId (compared as a
		// string) and also matches the logged-in id. INVISIBLE keeps the view's space in the
		// layout.
		if (mTopInfo.getUserId().equals(vendorLoginId + "")&&mTopInfo.getUserId().equals(mLoginId)) {
			tv_delete.setVisibility(View.VISIBLE);
		} else {
			tv_delete.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * requestNum is the server's "start" offset. The response is parsed on the callback, and each
	 * new reply is appended unless its id already exists among the replies held before this page
	 * arrived.
	 */
	private void getReply(int requestNum) {
		tv_addmore.setText("正在加载...");
		RequestParams requestParams = new RequestParams();
		requestParams.put("shareId", mTopInfo.getShareId());
		requestParams.put("start", String.valueOf(requestNum));
		AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance();
		String url = "http://203.0.113.10/share/comment/query";
		isLoading = true;
		asyncHttpClient.post(url, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				JSONTokener jsonParser = new JSONTokener(content);

				try {
					// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					if (jsonObj != null) {
						String result = jsonObj.getString("Message");
						if ("success".equals(result)) {
							JSONArray array = jsonObj.getJSONArray("data");
							if (array != null) {
								int size = array.length();
								nums = size;
								// A short page is the last one, so counter is set from the offset.
								// Example: a load-more click sends start 20 and counter is bumped
								// to 3; if only 4 rows return, counter becomes 2 and the footer
								// switches to the end-of-list text.
								if(size < 10) {
									counter = requestNum / 10;
								}
								if (mReplyList == null) {
									mReplyList = new ArrayList<ReplyInfo>(size);
								}
								// Snapshot of the list before this page. Duplicates are checked
								// only against earlier pages, not against rows added within this
								// same page.
								ArrayList<ReplyInfo> tempList = new ArrayList<ReplyInfo>(
										mReplyList.size());
								tempList.addAll(mReplyList);
								for (int i = 0; i < size; i++) {
									JSONObject obj = array.getJSONObject(i);
									ReplyInfo replyInfo = new ReplyInfo();
									String id = obj.getString("id");
									replyInfo.setId(id);
									replyInfo.setReplyId(obj
											.getString("userId"));
									replyInfo.setReplyName(obj
											.getString("userName"));
									replyInfo.setReplyContent(obj
											.getString("content"));
									replyInfo.setReplyCreatetime(obj
											.getString("createDate"));
									replyInfo.setReplyPhotoUrl(obj
											.getString("userPhoto"));
									boolean sign = false;
									// locally posted replies carry no id
									for (ReplyInfo item : tempList) {
										if (id.equals(item.getId())) {
											sign = true;
										}
									}
									if (!sign) {
										mReplyList.add(replyInfo);
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The footer text also acts as state: onClick compares it to the end-of-list text
				// to decide whether to allow another request.
				if (nums < 10) {
					tv_addmore.setText("已加载完毕");
				} else {
					tv_addmore.setText("加载更多");
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable error, String content) {
				// Undoes the increment made in onClick after this request started. Example: a
				// request at start 10 fails while counter is 2; counter becomes 1, so the next
				// click asks for start 10 again.
				counter = requestNum / 10;
				tv_addmore.setText("加载失败，请重试");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				isLoading = false;
			}
		});
	}

	/**
	 * Treats time as epoch milliseconds and formats it as a year-month-day date in the default
	 * time zone. A non-numeric value throws NumberFormatException and yields the fallback text.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getTime(String time) {
		String s = null;
		try {
			Date date = new Date(Long.parseLong(time));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			s = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
			s = "未知";
		}
		return s;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.z_activity_interact_msg_s:// 评论
			if (isLogin(mLoginId)) {
				sendData();
			} else {
				goToLogin();
			}
			break;
		case R.id.tv_footview_addmore:// 加载更多
			if (!isLoading
					&& !tv_addmore.getText().toString().equals("已加载完毕")) {
				// getReply only queues the request, so counter is incremented before any callback
				// can reset it.
				getReply(counter * 10);
				counter++;
			}
			break;
		case R.id.z_activity_interact_msg:// 点赞
			if (isLogin(mLoginId)) {
				sendGoogPoint();
			} else {
				goToLogin();
			}
			break;
		case R.id.z_activity_interact_msg_send://弹出键盘
			if(isLogin(mLoginId)){
				mETContent.requestFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
			    imm.showSoftInput(mETContent, 0);
				mETContent.setCursorVisible(true);
			}else{
				goToLogin();
			}
			break;
		case R.id.interactive_item_delete://删除
			if(isLogin(mLoginId)){
				showDeleteDialog();
			}else{
				goToLogin();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Rejects blank or whitespace-only text. Otherwise it posts the reply through the shared
	 * request manager and, on a "success" Message, inserts it locally at the top of the list.
	 */
	private void sendData() {
		String myContent = mETContent.getText().toString();
		if (TextUtils.isEmpty(myContent.trim())) {
			Toast.makeText(this, "评论的内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			RuntimeUtils
					.showProgressBar(mContext, "正在发送中", "请稍后...", true);
			RequestPostParams requestParams = new RequestPostParams();
			// shareId. userId, content
			requestParams.put("shareId", mTopInfo.getShareId());
			requestParams.put("userId", mLoginId);
			requestParams.put("content", myContent);

			Request req = new Request();
			req.postMethod(new RequestCallback() {
				@Override
				public void onRequestCallback(Request req, byte[] buf) {
					if (buf != null) {
						JSONTokener jsonParser = new JSONTokener(new String(
								buf));

						try {
							// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
							JSONObject jsonObj = (JSONObject) jsonParser
									.nextValue();
							if (jsonObj != null) {
								String result = jsonObj.getString("Message");
								if ("success".equals(result)) {
									Toast.makeText(mContext, "评论发表成功！",
											Toast.LENGTH_SHORT).show();

									// The local entry has only content and name, and no id, so a
									// later page fetch cannot match it by id.
									ReplyInfo info = new ReplyInfo();
									info.setReplyContent(myContent);
									String nickName = AppConfig.getIntance()
											.getUserInfo().getNickName();
									info.setReplyName(nickName);
									mReplyList.add(0, info);
									adapter.notifyDataSetChanged();
									mETContent.setText("");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						Toast.makeText(mContext, "评论发表失败！", Toast.LENGTH_SHORT)
								.show();
					}
					// Runs whether or not buf was null, so the progress bar is closed and the
					// keyboard is hidden after every response.
					RuntimeUtils.closeProgressBar();
					mETContent.clearFocus();
					InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(mETContent.getWindowToken(), 0);
				}
			}, "http://203.0.113.10/share/comment/add", requestParams, true);
			NetManager.getInstance().getReqMgr().addRequest(req);
		}
	}

	/**
	 * Posts a like. On a "success" Message it reveals the heart views, bumps the displayed count
	 * and broadcasts action 6. Any other Message is shown as a toast.
	 */
	private void sendGoogPoint() {
		RequestParams requestParams = new RequestParams();
		// shareId + userId
		requestParams.put("shareId", mTopInfo.getShareId());
		requestParams.put("userId", mLoginId);
		AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance();
		// 点赞
		String url = "http://203.0.113.10/share/up";
		asyncHttpClient.post(url, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				JSONTokener jsonParser = new JSONTokener(content);
				try {
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					if (jsonObj != null) {
						String result = jsonObj.getString("Message");
						if ("success".equals(result)) {
							heartImage.setVisibility(View.VISIBLE);
							mContext.findViewById(R.id.z_activity_interact_add)
									.setVisibility(View.VISIBLE);
							// The count is stored as a string, and null counts as 0. Example: "12"
							// becomes 13. A non-numeric value throws, which the catch reports as a
							// failed like.
							String oldCount = mTopInfo.getGoodPoint() == null ? "0" : mTopInfo.getGoodPoint();
							int newCount = Integer.valueOf(oldCount) + 1;
							mTopInfo.setGoodPoint(String.valueOf(newCount));
							tv_good.setText(String.format(getString(R.string.good_point_msg), newCount));
							Intent intent2 = new Intent(
									"com.peltarel.interact");
							intent2.putExtra("action", 6);
							intent2.putExtra("type", type);
							intent2.putExtra("position",
									position);
							sendBroadcast(intent2);
						} else {
							Toast.makeText(mContext, result, Toast.LENGTH_SHORT)
									.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, "点赞失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable error, String content) {
				Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * Asks for confirmation; only the confirm button calls deleteData, which dismisses this same
	 * dialog once the request ends.
	 */
	public void showDeleteDialog() {
		final MessageDialog dialog = new MessageDialog(mContext);
		dialog.setTitle("提示");
		dialog.setMessage("删除操作不可恢复，是否继续操作？");
		dialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteData(dialog);
			}
		});
		dialog.setCancleOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Posts the delete for the current shareId. On a "success" Message it broadcasts action 5 with
	 * type and position, then closes this screen.
	 */
	private void deleteData(final Dialog dialog) {
		RuntimeUtils.showProgressBar(mContext, "删除中", "请稍后...", true);
		RequestParams requestParams = new RequestParams();
		requestParams.put("shareId", mTopInfo.getShareId());
		AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance();
		String url = "http://203.0.113.10/share/del";
		asyncHttpClient.post(url, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				JSONTokener jsonParser = new JSONTokener(content);
				try {
					JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
					if (jsonObj != null) {
						String result = jsonObj.getString("Message");
						if ("success".equals(result)) {
							Intent intent = new Intent(
									"com.peltarel.interact");
							intent.putExtra("type", type);
							intent.putExtra("position", position);
							intent.putExtra("action", 5);
							sendBroadcast(intent);
							finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, "删除失败", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			@Deprecated
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (content == null) {
					Toast.makeText(mContext, "删除失败", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mContext, "删除失败--" + content, Toast.LENGTH_LONG)
							.show();
				}
			}

			// Runs after success or failure, so the progress bar and confirmation dialog are
			// always dismissed.
			@Override
			public void onFinish() {
				super.onFinish();
				RuntimeUtils.closeProgressBar();
				dialog.dismiss();
			}
		});

	}
	
	/**
	 * Login is judged only by loginId being non-null and non-empty.
	 */
	private boolean isLogin(String loginId) {
		if (TextUtils.isEmpty(loginId)) {
			return false;
		} else {
			return true;
		}
	}
	
	private void goToLogin() {
		UILauncherUtil.getIntance().laucherLoginActivity(this);
	}

	/**
	 * Renders mReplyList directly, so every change to the list must be followed by
	 * notifyDataSetChanged. ListView wraps this adapter for the header and footer, so the
	 * positions it receives already exclude the header.
	 */
	class ReplyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mReplyList.size();
		}

		@Override
		public Object getItem(int position) {
			return mReplyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.z_reply_item,
						null);
				holder = new Holder();
				holder.replyName = (TextView) convertView
						.findViewById(R.id.z_reply_item_reply_name);
				holder.replyContent = (TextView) convertView
						.findViewById(R.id.z_reply_item_reply_content);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			ReplyInfo replyInfo = (ReplyInfo) getItem(position);
			if (replyInfo != null) {
				holder.replyName
						.setText(replyInfo.getReplyName() == null ? "未知"
								: replyInfo.getReplyName());
				holder.replyContent
						.setText(replyInfo.getReplyContent() == null ? "未知"
								: replyInfo.getReplyContent());
			}
			return convertView;
		}

		/**
		 * Caches the two text views of one reply row.
		 */
		private class Holder {

			TextView replyName;
			TextView replyContent;
		}
	}
}
