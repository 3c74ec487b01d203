/*
 * Loads the user's coin balance and a page of reward goods, sending each request through the
 * shared RequestFactory with its own callback. Both callbacks parse the reply with Gson into an
 * HttpResponseEntry and pass the payload to the same view. A null buffer or any parse error leaves
 * the view untouched.
 */
package com.peltarel.presenter;

import com.peltarel.iview.IRewardStoreView;
import com.peltarel.model.HttpResponseEntry;
import com.peltarel.model.RewardGoodsEntry;
import com.peltarel.model.UserRewardInfo;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class RewardGoodsPresenter {
	IRewardStoreView<List<RewardGoodsEntry>> iBaseView;

	public RewardGoodsPresenter(IRewardStoreView<List<RewardGoodsEntry>> iBasView) {
		this.iBaseView = iBasView;
	}

	public void getUserCoinInfo() {
		RequestFactory.getInstance().getUserCoin(handlerUserCoin);
	}

	public void getRewardGoods(int pageNo) {
		RequestFactory.getInstance().getRewardGoods(pageNo, handlerRewardGoods);
	}

	private RequestCallback handlerRewardGoods = new RequestCallback() {

		@Override
		public void onRequestCallback(Request req, byte[] buf) {
			try {
				if (buf != null) {
					Gson gson = new Gson();
					HttpResponseEntry<List<RewardGoodsEntry>> responseEntry = gson.fromJson(new String(buf), 
							new TypeToken<HttpResponseEntry<List<RewardGoodsEntry>>>() { }.getType());
					// Code 1 means success; any other code still calls setData, with null, so the
					// view can show an empty or failed state.
					if (responseEntry.getCode() == 1) {
						iBaseView.setData(responseEntry.getData());
					}else {
						iBaseView.setData(null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private RequestCallback handlerUserCoin = new RequestCallback() {

		@Override
		public void onRequestCallback(Request req, byte[] buf) {
			try {
				if (buf != null) {
					Gson gson = new Gson();
					HttpResponseEntry<UserRewardInfo> responseEntry = gson.fromJson(new String(buf), 
							new TypeToken<HttpResponseEntry<UserRewardInfo>>() { }.getType());
					if (responseEntry.getCode() == 1) {
						// The payload must be present, since getCoin is called on it; a null
						// payload throws and is caught below.
						iBaseView.setCoin(responseEntry.getData().getCoin());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
