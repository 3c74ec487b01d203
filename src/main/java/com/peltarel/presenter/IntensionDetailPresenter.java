/*
 * Requests one item's detail by id and page number and parses the reply, acting only when its
 * "sign" field is 1. The "comment" array inside the "d" object is deserialized with Gson into a
 * list, stored in commentsData and passed to the view; a non-null "detailed" object is parsed into
 * an IntenSionEntry.
 */
package com.peltarel.presenter;

import com.peltarel.iview.IIntensionDetailView;
import com.peltarel.model.IntenSionEntry;
import com.peltarel.model.IntensionCommentEntry;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.ToastUtil;
import com.peltarel.view.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntensionDetailPresenter {

	private IIntensionDetailView iIntensionDetailView;
	private List<IntensionCommentEntry> commentsData;
	
	public IntensionDetailPresenter(IIntensionDetailView iIntensionDetailView){
		this.iIntensionDetailView = iIntensionDetailView;
	}
	public void getData(String id,int pageNo){
		// The page number is sent as a decimal string.
		RequestFactory.getInstance().getIntensionDetail(id, pageNo+"", handleDetailData);
	}
	private RequestCallback handleDetailData = new RequestCallback() {
		
		@Override
		public void onRequestCallback(Request req, byte[] buf) {
			// 请求数据的回调
			if (buf != null) {
				try {
					JSONObject obj = new JSONObject(new String(buf));
					if (obj.getInt("sign") == 1) {
						JSONObject d = obj.getJSONObject("d");
						// 评论
						
						JSONArray comment = d.getJSONArray("comment");
						List<IntensionCommentEntry> commentsArr = new Gson().fromJson(comment.toString(), 
								new TypeToken<List<IntensionCommentEntry>>() { }.getType());
						commentsData = commentsArr;
						iIntensionDetailView.setCommentData(commentsArr);
						// 详细信息
						IntenSionEntry content = null;
						if (!d.isNull("detailed")) {
							JSONObject detailed = d.getJSONObject("detailed");
							content = new Gson().fromJson(detailed.toString(), IntenSionEntry.class);
							
						}else if (!d.isNull("comment")) {
							commentsData.size();
						}
						
					}
				} catch (Exception e) {
					// Any parse failure is only printed, leaving the view without new data.
					e.printStackTrace();
				}
			}else {
				// A null buffer means the request failed, so a load-failure toast is shown.
				ToastUtil.showShort(R.string.toast_load_fail);
			}
		}
	};
}
