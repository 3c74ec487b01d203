/*
 * Lists users the current user can start a chat with, in a pull-to-refresh list loaded from the
 * server in pages of 10. Pulling down resets to the first page and replaces the rows, while
 * pulling up advances the page and appends. The fields page, isRefresh and isLastPage are shared
 * between the refresh listener, which sets them before calling getData, and the response callback,
 * which reads and corrects them. Tapping a row opens a chat under the id "ai_ceng_" plus the user
 * id, unless that id is the current user's own login.
 */
package com.peltarel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltarel.adapter.AddChaterAdapter;
import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.model.DataCwUsers;
import com.peltarel.model.HttpResponseEntry;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 添加聊天用户的界面
 */
public class AddChatUserActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private PullToRefreshListView pullLv;
	private View vEmpty;
	/**
	 * Zero-based page index; getData sends page * 10 as the offset, so page 2 requests from row
	 * 20.
	 */
	private int page = 0;
	/**
	 * True when the pending load replaces the list (pull down), false when it appends (pull up).
	 */
	private boolean isRefresh = true;
	/**
	 * Set once a reply is short or unsuccessful; pull-ups then request nothing until the next pull
	 * down clears it.
	 */
	private boolean isLastPage = false;
	private List<DataCwUsers> dataCwUsers;
	private AddChaterAdapter adapterAddChater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frg_common_pulllv);
		initView();
		pullLv.setAutoRefreshing();
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void initView() {
		((HeaderView) findViewById(R.id.title_common_pulllv))
				.setTvMidText("添加聊天");
		vEmpty = findViewById(R.id.ll_empty_data);
		TextView tvData = (TextView) findViewById(com.melnotix.chat.R.id.tv_none_data);

		TextView tvData2 = (TextView) findViewById(R.id.tv_none_data2);
		tvData2.setText("您还没有任何消息哟~~");
		tvData.setText("赶紧去动动您的手指，活跃起来吧~");

		pullLv = (PullToRefreshListView) findViewById(R.id.widget_pull_lv);
		// BOTH enables pull down to refresh and pull up to load the next page.
		pullLv.setMode(PullToRefreshBase.Mode.BOTH);
		pullLv.setOnItemClickListener(this);
		pullLv.setOnRefreshListener(onRefreshListener2);
		dataCwUsers = new ArrayList<DataCwUsers>();
		adapterAddChater = new AddChaterAdapter(this, dataCwUsers);
		pullLv.setAdapter(adapterAddChater);
	}

	@Override
	protected void getData() {
		RequestFactory.getInstance().getCWUsers(page * 10, handlerCWUsers);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions include header views, so subtracting their count gives the index into
		// dataCwUsers; with one header, position 3 maps to index 2.
		DataCwUsers datas = dataCwUsers.get(position
				- pullLv.getRefreshableView().getHeaderViewsCount());

		String hxName="ai_ceng_" + datas.getUserId();
		// Comparing the built chat id with the logged-in user's chat login stops a chat with
		// oneself.
		if(AppConfig.getIntance().getUserInfo().getHxLoginInfo().equals(hxName)){
			ToastUtil.showShort(R.string.Cant_chat_with_yourself);
			return;
		}
		String nick = datas.getNick();
		String userHeader = datas.getUserPhoto();
		UILauncherUtil.getIntance().laucherChatActivity(mContext, hxName, nick,
				userHeader, AppConfig.getIntance().getUserInfo().getHeadIcon());

	}

	RequestCallback handlerCWUsers = new RequestCallback() {
		@Override
		public void onRequestCallback(Request req, byte[] buf) {
			// The refresh indicator is stopped before parsing, so it closes whatever the outcome.
			pullLv.onRefreshComplete();
			try {
				Gson gson = new Gson();
				HttpResponseEntry<List<DataCwUsers>> data = gson.fromJson(
						new String(buf),
						new TypeToken<HttpResponseEntry<List<DataCwUsers>>>() {
						}.getType());
				if (data.getCode() == 1 && data.getData() != null) {
					{
						if (isRefresh) {
							dataCwUsers.clear();
						}
						// A page shorter than 10 rows is taken as the end; for example 7 rows sets
						// isLastPage and restricts pulling to the start.
						if (data.getData().size() < 10) {
							isLastPage = true;
							pullLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						dataCwUsers.addAll(data.getData());
						setPullLvEmpty();
						adapterAddChater.notifyDataSetChanged();
					}
				} else {
					// A reply with a code other than 1 or with null data is also treated as the
					// end of the list.
					isLastPage = true;
					setPullLvEmpty();
					pullLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed load-more rolls page back, so the next pull-up asks for the same offset
				// again; a failure at page 3 leaves page at 2.
				if (!isRefresh && page > 0) {
					page -= 1;
				}
				setPullLvEmpty();
			}
		}

		private void setPullLvEmpty() {
			// The empty view is attached only when no rows are held.
			if (dataCwUsers.size() == 0) {
				pullLv.setEmptyView(vEmpty);
			}
		}
	};

	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull down clears the end flag and re-enables both pull directions before reloading
			// from page 0.
			isRefresh = true;
			isLastPage = false;
			pullLv.setMode(PullToRefreshBase.Mode.BOTH);
			page = 0;
			getData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// At the end of the list nothing is requested; completing the refresh on the UI thread
			// just closes the pull-up indicator.
			if (isLastPage) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						pullLv.onRefreshComplete();
					}
				});
			} else {
				// Marks this load as an append before advancing the page.
				isRefresh = false;
				page += 1;
				getData();
			}
		}
	};

}
