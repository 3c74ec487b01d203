/*
 * Shows a dialog where the user rates a vendor with a rating bar. Confirm truncates the rating to
 * an int, sends it with the vendor id and closes the dialog without waiting for the reply. The
 * reply callback then toasts the result, and on success passes the same stored star value to the
 * optional listener. Cancel only closes the dialog.
 */
package com.peltarel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;

import com.peltarel.model.HttpResponseEntry;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.ToastUtil;
import com.peltarel.view.R;
import com.google.gson.Gson;

public class StarVendorDialog extends Dialog {

	private Context mContext;
	private RatingBar ratingBar;
	private int star;
	private String vendorId;
	
	StarVendorListener starVendorListener;

	public StarVendorDialog(Context context,String vendorId) {
		super(context, com.melnotix.chat.R.style.MyDialogStyle);
		mContext = context;
		this.vendorId = vendorId;
		init();
	}

	private void init() {
		// Must come before setContentView, because the platform rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_star_vendor);
		ratingBar = (RatingBar) findViewById(R.id.rat_star_vendor);
		findViewById(R.id.btn_star_vendor_sure).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The cast truncates, so a rating of 3.5 is sent as 3. The value is kept
						// in the field so the reply callback can report it later.
						star = (int) ratingBar.getRating();
						RequestFactory.getInstance().starVendor(star,vendorId,
								handlerStarVendor);
						dismiss();
					}
				});
		findViewById(R.id.btn_star_vendor_cancel).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}

	private RequestCallback handlerStarVendor = new RequestCallback() {

		@Override
		public void onRequestCallback(Request req, byte[] buf) {
			// A null buffer is shown as a connection message. Parse failures, including a null
			// result from Gson, are caught and only printed, so no toast appears for them.
			if (buf != null) {
				try {
					HttpResponseEntry httpResponseEntry = new Gson().fromJson(
							new String(buf), HttpResponseEntry.class);
					// Code 1 means success; for any other code the server's own message is shown.
					if (httpResponseEntry.getCode() == 1) {
						ToastUtil.showShort("评价成功");
						if (starVendorListener != null) {
							// The listener is optional and receives the truncated star value sent
							// with the request.
							starVendorListener.onStarSuccess(star);
						}
					} else {
						ToastUtil.showShort(httpResponseEntry.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.showShort(R.string.s_no_conn_net);
			}
		}
	};

	/**
	 * 设置商家评分成功的回调
	 * @param starVendorListener 评分成功后通知的监听器
	 */
	public void setStarVendorListener(StarVendorListener starVendorListener) {
		this.starVendorListener = starVendorListener;
	}
	public interface StarVendorListener{
		public void onStarSuccess(int star);
	}

}
