/*
 * Shows one entry's detail with its comment list below it, and lets the user add comments and vote
 * on the entry. onCreate reads the intent extras, builds a list whose header holds a detail
 * fragment chosen by type and whose footer is a "load more" link, then requests page 0 from the
 * server. handleDetailData appends each page of comments to commentsData, passes the entry to the
 * fragment, and sets page to -1 once a page comes back empty; later page requests check that value
 * as the end marker. The comment and vote callbacks update the shared list and intenSionEntry in
 * place. A global layout listener swaps the send button and the bottom action bar as the soft
 * keyboard opens or closes.
 */
package com.peltarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.peltarel.adapter.CommentIntensionAdapter;
import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.dialog.IntensionMorePopWin;
import com.peltarel.fragment.IntensionDetailFrg;
import com.peltarel.fragment.ShareAppDetailFrg;
import com.peltarel.model.IntenSionEntry;
import com.peltarel.model.IntensionCommentEntry;
import com.peltarel.model.UserInfo;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.NetworkUtils;
import com.peltarel.utils.RegexUtils;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.UILauncherUtil.goLoginListener;
import com.peltarel.utils.Util;
import com.peltarel.utils.WeiboShareApi;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for every clickable view it registers, and OnGlobalLayoutListener to
 * watch the detail container's height.
 */
public class IntensionDetailActivity extends BaseActivity implements OnClickListener,OnGlobalLayoutListener{
	/**
	 * Taken from the "detailData" extra, or set from the server's "detailed" object when no extra
	 * was passed; the more and vote handlers return early while it is null.
	 */
	private IntenSionEntry intenSionEntry;
	private HeaderView titleDetail;
	private List<IntensionCommentEntry> commentsData;
	private CommentIntensionAdapter commentIntensionAdapter;
	/**
	 * Zero-based page index sent with each detail request; -1 means the last request returned no
	 * comments.
	 */
	private int page=0;
	private String id;
	private EditText editContent;
	private Button btnComment;
	private View mErrorView,vHeader,vFootAddMore;
	private View mContainerView;
	private TextView tvAddMore;
	private ImageView ivZan,ivCai;
	/**
	 * Set from the server's comment_num and compared with commentsData.size() to decide whether
	 * the footer shows.
	 */
	private int totalCommentNum;
	private PullToRefreshListView lvComment;
	/**
	 * Selects the header fragment: 1 or 2 uses IntensionDetailFrg, any other value uses
	 * ShareAppDetailFrg; it defaults to 0 when the extra is missing.
	 */
	private int type;
	private RelativeLayout relDetailContainer;
	/**
	 * Read again in onResume and on every click, so a login made on another screen is seen;
	 * submitComment treats null as logged out.
	 */
	private UserInfo userInfo;
	/**
	 * Kept after submission so the success callback can build the local comment from the same
	 * text.
	 */
	private String content;
	private ShareAppDetailFrg appDetailFrg;
	private IntensionDetailFrg intensionDetailFrg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_app_detail);
		// The order matters: addDetailHeader reads type and intenSionEntry set here, and getData's
		// callback uses the views that initView creates.
		handlerIntentData();
		initView();
		getData();
		WeiboShareApi.getInstance(mContext).registerApp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		userInfo = AppConfig.getIntance().getUserInfo();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void handlerIntentData() {
		super.handlerIntentData();
		intenSionEntry=(IntenSionEntry)getIntent().getSerializableExtra("detailData");
		id = getIntent().getStringExtra("id");
		type = getIntent().getIntExtra("type", 0);
		getIntent().getBooleanExtra("comment", false);
	}

	@Override
	protected void initView() {
		titleDetail=(HeaderView)findViewById(R.id.title_shareApp_detail);
		titleDetail.setTvMidText("详情");
		editContent=(EditText)findViewById(R.id.edit_comment_intension);
		mErrorView = findViewById(R.id.rl_error);
		lvComment = (PullToRefreshListView) findViewById(R.id.widget_pull_lv);
		mContainerView = findViewById(R.id.include_lv);
		addDetailHeader();
		addFootView();
		// The response callbacks add to this list and then call notifyDataSetChanged, which is how
		// new comments reach the screen.
		commentsData =new ArrayList<IntensionCommentEntry>();
		commentIntensionAdapter = new CommentIntensionAdapter(mContext, commentsData);
		commentIntensionAdapter.setSizeControl(10);
		lvComment.setMode(Mode.DISABLED);
		lvComment.getRefreshableView().setDividerHeight(0);
		lvComment.setOnRefreshListener(onRefreshListener2);
		lvComment.setAdapter(commentIntensionAdapter);
		ivZan = (ImageView) findViewById(R.id.iv_intension_detail_zan);
		ivCai = (ImageView) findViewById(R.id.iv_intentsion_detail_cai);
		
			btnComment=(Button)findViewById(R.id.btn_intension_detail_comment);
			btnComment.setOnClickListener(this);
			findViewById(R.id.ll_intension_detail_cai).setOnClickListener(this);
			findViewById(R.id.ll_intentsion_detail_zan).setOnClickListener(this);
		findViewById(R.id.iv_intentsion_detail_more).setOnClickListener(this);
		relDetailContainer=(RelativeLayout)findViewById(R.id.rel_intension_detail);
		// Layout passes, including the resize when the soft keyboard opens or closes, call
		// onGlobalLayout.
		relDetailContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
		// 输入完成后
		editContent.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A hardware Enter key can call this for both key down and key up; only key down
				// or an IME action with a null event reaches submitComment.
				if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;
				}
				submitComment();
				// Returning true marks the action as handled so it is submitted only once.
				return true;
			}
		});
		editContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the send button and hides the action bar at once, before the keyboard's
				// layout pass; login is then checked with no follow-up listener.
				btnComment.setVisibility(View.VISIBLE);
				findViewById(R.id.ll_intension_detail_handler).setVisibility(View.GONE);
					UILauncherUtil.getIntance().isGoToLogin(mContext, null);
			}
		});
		
		
	}

	@Override
	protected void getData() {
		if(!NetworkUtils.isNetAble(mContext)){
			ToastUtil.showShort("当前网络不可用，请检查您的网络配置是否正常");
			// When offline, the refresh indicator is ended 500 ms later so the list does not keep
			// its loading state.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					lvComment.onRefreshComplete();
				}
			},500);
		}else{
	    	RuntimeUtils.showProgressBar(mContext, getResources().getString(R.string.s_data_loading),true);
		// The page is sent as a string; the first load sends "0". handleDetailData closes the
		// progress bar in both of its branches.
		RequestFactory.getInstance().getIntensionDetail(id,page+"",handleDetailData);
		}
	}
	
	private void addDetailHeader() {
		vHeader=LayoutInflater.from(mContext).inflate(R.layout.header_intension_detail, null);
		vHeader.setVisibility(View.GONE);
		// The header stays hidden unless an entry came with the intent for type 1 or 2;
		// handleDetailData shows it on any response.
		if(type==2||type==1){
			intensionDetailFrg=new IntensionDetailFrg();
			if (intenSionEntry!=null) {
				Bundle bundle=new Bundle();
				bundle.putSerializable("detailDetail", intenSionEntry);
				intensionDetailFrg.setArguments(bundle);
				vHeader.setVisibility(View.VISIBLE);
			}
			UILauncherUtil.getIntance().replaceFlagment(intensionDetailFrg, R.id.header_intensionDetail_container, this);
		}else{
			appDetailFrg=new ShareAppDetailFrg();
			if (appDetailFrg!=null) {
				Bundle bundle=new Bundle();
				bundle.putSerializable("detailDetail", intenSionEntry);
				appDetailFrg.setArguments(bundle);
			}
			UILauncherUtil.getIntance().replaceFlagment(appDetailFrg, R.id.header_intensionDetail_container, this);
		}
		// ListView header and footer views are added here, before initView calls setAdapter.
		lvComment.getRefreshableView().addHeaderView(vHeader);
	}
	
	private void addFootView(){
		vFootAddMore=LayoutInflater.from(mContext).inflate(R.layout.footview_addmore, null);
		tvAddMore = (TextView)vFootAddMore.findViewById(R.id.tv_addmore_message);
		tvAddMore.setOnClickListener(this);
		// The footer starts visible until isShowAddMore decides after the first response.
		lvComment.getRefreshableView().addFooterView(vFootAddMore);
	}

	@Override
	public void onClick(View v) {
		userInfo = AppConfig.getIntance().getUserInfo();
		switch (v.getId()) {
		case R.id.tv_addmore_message:
			// The load-more click shows a last-page toast when page is -1 and otherwise requests
			// the next page. For example, after page 0 it sends "1". Unlike getData, it shows no
			// progress bar.
			commentIntensionAdapter.setSizeControl(-1);
			commentIntensionAdapter.notifyDataSetChanged();
			if(page == -1){
				ToastUtil.showShort(R.string.toast_last_page);
				break;
			}
			page ++;
			RequestFactory.getInstance().getIntensionDetail(id,page+"",handleDetailData);
			break;
		case R.id.btn_intension_detail_comment://提交评论
			submitComment();
			
			break;
		case R.id.ll_intentsion_detail_zan:
			// The vote is sent from the hasLogin callback given to isGoToLogin. The third argument
			// is "0" for zan here and "1" for cai below.
			UILauncherUtil.getIntance().isGoToLogin(this, new goLoginListener() {
				
				
				@Override
				public void hasLogin() {
					if(intenSionEntry==null){
						return;
					}
					RequestFactory.getInstance().zanCai(userInfo.getUserId(),String.valueOf(intenSionEntry.getIntensionId()),
							"0", handlerCaiZan);
				}
			});
			
			break;
		case R.id.ll_intension_detail_cai:
			UILauncherUtil.getIntance().isGoToLogin(this, new goLoginListener() {
				
				
				@Override
				public void hasLogin() {
					if(intenSionEntry==null){
						return;
					}
					RequestFactory.getInstance().zanCai(userInfo.getUserId(),String.valueOf(intenSionEntry.getIntensionId()),
							"1", handlerCaiZan);
				}
			});
			
			break;
		case R.id.iv_intentsion_detail_more://更多
			Util.setUMClick(mContext, "IntensionFragment", "more");
			if(intenSionEntry==null){
				break;
			}
			IntensionMorePopWin morePopWin=new IntensionMorePopWin(mContext, intenSionEntry,titleDetail);
			// For entries with type_id 1 or 2, the first flag passed to updateItem is false; for
			// all others it is true.
			if(intenSionEntry.getType_id()==1||intenSionEntry.getType_id()==2){
				morePopWin.updateItem(false, false, true, false, true);
			}else{
				morePopWin.updateItem(true, false, true, false, true);
			}
			break;
		default:
			break;
		}
	}
	
	
    /**
     * 评论
     */
    public void submitComment() {
    	// Without a logged-in user, no checks run; it shows a login message and opens the login
    	// screen.
    	if(userInfo!=null){
    		content = editContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
            	ToastUtil.showShort("您还未输入任何内容");
            	return;
            }
            // The limit is 200 characters, and the toast reports the excess. For example, 215
            // characters formats the message with 15.
            if (content.length() > 200) {
            	String toast = String.format(mContext.getResources().getString(R.string.toast_contribute_too_word), content.length() - 200);
            	ToastUtil.showShort(toast);
            	return;
            }
            if (!NetworkUtils.isNetAble(mContext)) {
            	ToastUtil.showShort(R.string.net_connection_failed);
                return;
            }
            if(RegexUtils.isEmojiString(content)){
            	ToastUtil.showShort("对不起，不能输入特殊字符");
            	return;
            }
            Util.setUMClick(mContext, IntensionDetailActivity.class.getSimpleName(), "comment");
            RequestFactory.getInstance().submitCommentIntension(userInfo, id, content, handlerSubmitComment);
    	}else{
    		ToastUtil.showLoginMessage();
    		UILauncherUtil.getIntance().laucherLoginActivity(mContext);
    	}
		// Reached after a request is sent or login is launched; the early returns for bad input
		// keep the keyboard open.
		RuntimeUtils.hideSoftKeyBroad(mContext, editContent);
    }
    
    private RequestCallback handleDetailData=new RequestCallback() {

		@Override
		public void onRequestCallback(Request req, byte[] buf) {
			vHeader.setVisibility(View.VISIBLE);
			if (buf!=null) {
				try {
					JSONObject jsonObject=new JSONObject(new String(buf));
					int sign=jsonObject.getInt("sign");
					// Only sign 1 is handled; any other value falls through to close the progress
					// bar with no message.
					if(sign==1){
						JSONObject data=jsonObject.getJSONObject("d");
						// A missing or null comment_num counts as 0.
						totalCommentNum=data.isNull("comment_num")?0:data.getInt("comment_num");
						List<IntensionCommentEntry> commentsArr=new Gson().fromJson(data.getJSONArray("comment").toString()
                                ,new TypeToken<List<IntensionCommentEntry>>(){}.getType());
                        if(commentsArr!=null&&commentsArr.size()>0){
                        	commentsData.addAll(commentsArr);
                        	commentIntensionAdapter.notifyDataSetChanged();
                        	isShowEmptyComment(View.VISIBLE, View.GONE);
                        }else{
                        	// An empty page marks the end; the no-comment placeholder appears only
                        	// if nothing has been loaded at all.
                        	page=-1;
                        	if(commentsData.size()==0){
                        		isShowEmptyComment(View.GONE, View.VISIBLE);
                        	}
                        }
                        isShowAddMore();
                        if(!data.isNull("detailed")){
							IntenSionEntry detailEntry=new Gson().fromJson(data.getJSONObject("detailed").toString(), IntenSionEntry.class);
							// An entry passed in the intent takes priority, and the server's
							// "detailed" object is only used, and kept, when none was passed. The fragment is
							// chosen by the same type 1 or 2 rule as in addDetailHeader.
							if (intenSionEntry==null) {
								intenSionEntry = detailEntry;
								if(type==2||type==1){
									intensionDetailFrg.setDatas(detailEntry);
								}else{
									appDetailFrg.setDatas(detailEntry);
								}
							}else{
								if(type==2||type==1){
									intensionDetailFrg.setDatas(intenSionEntry);
								}else{
									appDetailFrg.setDatas(intenSionEntry);
								}
							}
						}else if(!data.isNull("comment")&&commentsData.size()==0){
							mErrorView.setVisibility(View.VISIBLE);
							mContainerView.setVisibility(View.GONE);
							mErrorView.findViewById(R.id.network_rror_fragment_reload).setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									mErrorView.setVisibility(View.GONE);
									mContainerView.setVisibility(View.VISIBLE);
									page = 0;
									getData();
								}
							});
						}
					}
				} catch (Exception e) {
					 // Any parse or view failure shows the empty placeholder and updates the
					 // footer; the progress bar is still closed below.
					 e.printStackTrace();
					 isShowAddMore();
					isShowEmptyComment(View.GONE, View.VISIBLE);
				}
				 lvComment.onRefreshComplete();
				 RuntimeUtils.closeProgressBar();
			}else{
				lvComment.onRefreshComplete();
				RuntimeUtils.closeProgressBar();
				ToastUtil.showShort(R.string.toast_load_fail);
			}
		}
	};
	/**
	 * 提交评论回调
	 */
	private RequestCallback handlerSubmitComment = new RequestCallback() {

		@Override
		public void onRequestCallback(Request req, byte[] buf) {
			if(buf != null) {

                try {
                    JSONObject jsonObject = new JSONObject(new String(buf));
                    // Unlike the detail response, sign is read as a string here, and the server
                    // message is shown whatever its value.
                    String sign = jsonObject.getString("sign");
                    String message = jsonObject.getString("message");
                    ToastUtil.showShort(message);
                    if(sign.equals("1")){
                    	editContent.setText("");
                    	isShowEmptyComment(View.VISIBLE, View.GONE);
                    	// On success, the comment is built locally from the saved content and the
                    	// user's profile and inserted at index 0 so it shows first, without
                    	// reloading the list.
                    	IntensionCommentEntry comment=new IntensionCommentEntry();
                    	comment.setAccount_name(userInfo.getUserName());
                    	comment.setContents(content);
                    	comment.setNickname(userInfo.getNickName());
                    	comment.setUser_head(userInfo.getHeadIcon());
                    	// The time is stored as the current epoch milliseconds in string form.
                    	comment.setComment_time3(System.currentTimeMillis()+"");
                    	commentsData.add(0,comment);
                    	commentIntensionAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
			}
		}
	};
	
	/**
	 * The footer shows while the loaded count differs from the total. For example, a total of 25
	 * with 10 loaded shows the format string filled with 25.
	 */
	private void isShowAddMore(){
		if(totalCommentNum!=commentsData.size()){
			vFootAddMore.setVisibility(View.VISIBLE);
			tvAddMore.setText(String.format(loadMoreStr, totalCommentNum));
		}else{
			vFootAddMore.setVisibility(View.GONE);
		}
	}
	
	private void setZanView(boolean isZan){
	    if(isZan){
	      ivZan.setImageResource(R.drawable.ic_joke_detail_like_s);
	    }else{
	      ivZan.setImageResource(R.drawable.ic_joke_detail_like);
	    }
	  }
	  private void setCaiView(boolean isCai){
	    if(isCai){
	      ivCai.setImageResource(R.drawable.ic_joke_detail_nolike_s);
	    }else{
	      ivCai.setImageResource(R.drawable.ic_joke_detail_nolike);
	    }
	  }
	  
	  /**
	   * Only the empty argument is applied, to the no-comment placeholder inside the header.
	   */
	  private void  isShowEmptyComment(int txt,int empty){
		  vHeader.findViewById(R.id.rl_none_comment).setVisibility(empty);
	  }
	  
	  /**
	   * Format string for the footer; %d receives totalCommentNum.
	   */
	  private String loadMoreStr = "查看更多评论(%d)";

	    @Override
	    public void onGlobalLayout() {
	    //通过高度差判断软键盘是否弹出，切换评论按钮与底部操作栏
	    int heightDiff = relDetailContainer.getRootView().getHeight() - relDetailContainer.getHeight();
	    // The root height minus the container height grows when the keyboard shrinks the window.
	    // For example, 1920 minus 1100 gives 820, which is over 100, so the send button shows.
	    if (heightDiff > 100) {
	      btnComment.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_intension_detail_handler).setVisibility(View.GONE);
	    } else {
	      btnComment.setVisibility(View.GONE);
			findViewById(R.id.ll_intension_detail_handler).setVisibility(View.VISIBLE);
	    }

	  }
	  
		/**
		 * The response's d.t picks the counter: "1" updates cai, anything else updates zan. zancai
		 * is added to the count, and a positive value sets the voted flag; for example, 1 adds one
		 * and marks the entry voted, while -1 subtracts one and clears the flag.
		 */
		private RequestCallback  handlerCaiZan = new RequestCallback () {
			@Override
			public void onRequestCallback(Request req, byte[] buf) {
				if(buf != null){
					String result = new String(buf);
					
				  try {
					JSONObject resultJson = new JSONObject(result);
					String message = resultJson.getString("message");
					  ToastUtil.showShort(message);
					  int sign = resultJson.getInt("sign");
					  if(sign == 1){
						  JSONObject jsonD = resultJson.getJSONObject("d");
						  String type = jsonD.getString("t");
						  int zancai = jsonD.getInt("zancai");
						  if(type.equals("1")){
							  intenSionEntry.setCai(intenSionEntry.getCai() + zancai);
							    intenSionEntry.setCaied(zancai > 0);
							    setCaiView(intenSionEntry.isCaied());
						  }else{
							  intenSionEntry.setZan(intenSionEntry.getZan()+zancai);
							    intenSionEntry.setZaned(zancai>0);
							    setZanView(intenSionEntry.isZaned());
						  }
					  }else{
						  ToastUtil.showShort("操作失败，请重试");
					  }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}
				
			}
		};
		
	/**
	 * 上下拉刷新
	 */
	private OnRefreshListener2<ListView> onRefreshListener2 = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull down only resets the page index to the first page.
			page = 0;
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// At the end marker, a last-page toast shows and the indicator ends 500 ms later;
			// otherwise the next page loads through getData, which also shows the progress bar.
			if(page == -1){
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						ToastUtil.showShort(R.string.toast_last_page);
						lvComment.onRefreshComplete();
					}
				}, 500);
			}else{
				page = page + 1;
				getData();
			}
		}
	};
	
}
