/*
 * Lists comments for one news item, paged through a pull-to-refresh list, and lets a logged-in
 * user post a new one. Pull-down resets page to 0 and the reply for page 0 clears the list;
 * pull-up raises page until an empty later page sets isLast, and a failed request rolls page back.
 * A successful post is put at the top of the list locally and broadcast as
 * "com.action.addnewscomment" with the new entry. No network or an unparsable reply swaps the list
 * for an error view whose reload button calls getData again.
 */
package com.peltarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.peltarel.adapter.NewsCommentAdapter;
import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.model.NewsCommentEntry;
import com.peltarel.model.UserInfo;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.ELog;
import com.peltarel.utils.NetworkUtils;
import com.peltarel.utils.RegexUtils;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.Util;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯评论
 */
public class NewsCommentActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener{

	private static final String TAG = "NewsCommentActivity";
	private ArrayList<NewsCommentEntry> allNewsInfoEntries = new ArrayList<NewsCommentEntry>();
	private NewsCommentAdapter mAdapter;
	private PullToRefreshListView mLvNews;
	private Button btnSend;
	private EditText editContent;
	/**
	 * -1 until a pull-down sets it to 0; getData sends whatever value it holds.
	 */
	private int page = -1;
	/**
	 * Set when a later page comes back empty; pull-up then only shows a toast until a pull-down
	 * resets it.
	 */
	private boolean isLast = false;
	private String news_id;
	/**
	 * Kept from submitComment so the callback builds the local entry from the same trimmed text.
	 */
	private String content;
	private UserInfo userInfo;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_comment);
		// Runs before initView so news_id is set before the first load requests it.
		handlerIntentData();
		mContext = this;
		initView();
		// Starts the first load right after the views are ready.
		mLvNews.setAutoRefreshing();
	}
	
	@Override
	protected void handlerIntentData() {
		super.handlerIntentData();
		news_id = getIntent().getStringExtra("news_id");
	}
	
	@Override
	protected void initView() {
		HeaderView headerView = (HeaderView)findViewById(R.id.title_news_comment);
		headerView.setTvMidText(R.string.commentlist);
		headerView.setLeftOnClickListener(this);
		emptyView = findViewById(R.id.rl_news_empty);
		
		editContent = (EditText)findViewById(R.id.edit_comment_intension);
		editContent.setHint("吐槽下");
		btnSend = (Button)findViewById(R.id.btn_comment_intension_send);
		mLvNews = (PullToRefreshListView)findViewById(R.id.lv_news_comment);
		
		mLvNews.getRefreshableView().addHeaderView(View.inflate(mContext, R.layout.view_vendor_line, null));
		
		btnSend.setOnClickListener(this);
		// Both directions: pull-down reloads from page 0, pull-up loads the next page.
		mLvNews.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new NewsCommentAdapter(mContext, allNewsInfoEntries);
		mLvNews.setAdapter(mAdapter);
		mLvNews.setOnRefreshListener(this);
		
	}

	@Override
	protected void getData() {
		if (!NetworkUtils.isNetAble(mContext)) {
			ToastUtil.showShort("当前网络不可用，请检查您的网络配置是否正常");
			gotoNetworkErrorPage();
			// Posted to the list's queue rather than called directly, so the refresh ends after
			// the current callback returns.
			mLvNews.post(new Runnable() {
				@Override
				public void run() {
					mLvNews.onRefreshComplete();
				}
			});
		} else {
			RequestFactory.getInstance().getNewsComments(news_id, page, new RequestCallback() {
				@Override
				public void onRequestCallback(Request req, byte[] buf) {
					if (buf != null) {
						String jsonResult = new String(buf);
						ELog.d(TAG,jsonResult);
						try {
							JSONObject jsonObject = new JSONObject(jsonResult);
							// Only sign 1 changes the list; other values leave it as is, but the
							// refresh still ends below.
							int sign = jsonObject.getInt("sign");
							if (sign == 1) {
								JSONObject data = jsonObject.getJSONObject("d");
								List<NewsCommentEntry> commentsArr = 
										new Gson().fromJson(data.getJSONArray("comments").toString(), 
												new TypeToken<List<NewsCommentEntry>>() {}.getType());
								
								// Clearing only for the page-0 reply makes a pull-down replace the
								// list, while for example a page 2 reply is appended after pages 0
								// and 1.
								if(page == 0)allNewsInfoEntries.clear();
								
								if (commentsArr != null && commentsArr.size() > 0) {
									allNewsInfoEntries.addAll(commentsArr);
									mAdapter.notifyDataSetChanged();
									closeEmptyView();
								} else if(allNewsInfoEntries.size() == 0){
									showEmptyView();
								}else {
									
									isLast = true;
									ToastUtil.showShort("数据已加载完毕");
								}
								
							}
						} catch (Exception e) {
							e.printStackTrace();
							gotoNetworkErrorPage();
						}
					}else{
						if (allNewsInfoEntries.size() == 0) showEmptyView();
						// Rolls page back so the next pull-up asks again: a failed page 3 leaves
						// page at 2, and the next pull-up requests 3.
						if (page > 0) page--;
						ToastUtil.showShort(R.string.toast_load_fail);
					}
					// Runs for every reply, with or without a body.
					mLvNews.onRefreshComplete();
				}
			});
		}
	}

	private void closeEmptyView(){
		emptyView.setVisibility(View.GONE);
		mLvNews.setVisibility(View.VISIBLE);
	}
	
	private void showEmptyView(){
		emptyView.setVisibility(View.VISIBLE);
		mLvNews.setVisibility(View.GONE);
	}
	
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		page = 0;
		isLast = false;
		getData();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		if(isLast){
			// At the end of the list no request is sent; the toast and the end of the refresh come
			// after 500 ms.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showShort("数据已加载完毕");
					mLvNews.onRefreshComplete();
				}
			}, 500);
		}else{
			page ++;
			getData();
		}
	}
	
	@Override
	public void gotoNetworkErrorPage() {
		mLvNews.setVisibility(View.GONE);
		findViewById(R.id.include_network_error).setVisibility(View.VISIBLE);
		findViewById(R.id.network_rror_fragment_reload)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mLvNews.setVisibility(View.VISIBLE);
						findViewById(R.id.include_network_error).setVisibility(View.GONE);
						getData();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.btn_comment_intension_send:
			submitComment();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks run in order: logged in, non-empty, at most 200 characters, network available, no
	 * emoji; each failure shows a toast and returns. Not being logged in opens the login screen
	 * instead. The keyboard is hidden only when the request is sent or login is opened, since the
	 * early returns skip the last line.
	 */
	public void submitComment(){
		userInfo = AppConfig.getIntance().getUserInfo();
		if (userInfo != null) {
			content = editContent.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtil.showShort("您还未输入任何内容");
				return;
			}
			// The toast gives the excess: 215 characters report 15 too many.
			if (content.length() > 200) {
				String toast = String.format(
						mContext.getResources().getString(
								R.string.toast_contribute_too_word), content
								.length() - 200);
				ToastUtil.showShort(toast);
				return;
			}
			if (NetworkUtils.isNetAble(mContext)) {

				if (RegexUtils.isEmojiString(content)) {
					ToastUtil.showShort("对不起，不能输入特殊字符");
					return;
				}
				// Blocks repeat sends until handlerSubmitComment re-enables the button.
				btnSend.setClickable(false);
				
				Util.setUMClick(mContext, NewsCommentActivity.class.getSimpleName(), "comment");
				
				RequestFactory.getInstance().sendNewsComment(userInfo, news_id,
						content, handlerSubmitComment);
			} else {
				ToastUtil.showShort(R.string.net_connection_failed);
				return;
			}
		} else {
			ToastUtil.showLoginMessage();
			UILauncherUtil.getIntance().laucherLoginActivity(this);
		}
		RuntimeUtils.hideSoftKeyBroad(mContext, editContent);
	}
	
	/**
	 * Handles the post reply: the server's message is shown whatever the result, and sign is
	 * compared as the string "1" here, unlike the integer read in getData.
	 */
	private RequestCallback handlerSubmitComment = new RequestCallback() {
		@Override
		public void onRequestCallback(Request req, byte[] buf) {
			// Re-enabled first, so even a reply without a body frees the button.
			btnSend.setClickable(true);
			if (buf != null) {
				String result = new String(buf);
				ELog.d(TAG, result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String sign = jsonObject.getString("sign");
					String message = jsonObject.getString("message");
					ToastUtil.showShort(message);
					if (sign.equals("1")) {
						
						editContent.setText("");
						//有新增时，添加到已有数据的最前面
						
						NewsCommentEntry comment = new NewsCommentEntry();
						
						comment.setAccount_name(userInfo.getUserName());
						comment.setContents(content);
						comment.setNickname(userInfo.getNickName());
						comment.setUser_head(userInfo.getHeadIcon());
						// Time is stored as a millisecond count in a string.
						comment.setComment_time2(System.currentTimeMillis()+"");

						// Index 0 puts the new comment above those already loaded, and
						// closeEmptyView below reveals the list if it was empty.
						allNewsInfoEntries.add(0, comment);
						
						closeEmptyView();
						
						mAdapter.notifyDataSetChanged();
						
						// The new entry travels under the "NewsCommentEntry" extra of this
						// broadcast.
						Intent intent = new Intent("com.action.addnewscomment");
						intent.putExtra("NewsCommentEntry", comment);
						sendBroadcast(intent);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	};

}
