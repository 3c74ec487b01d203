/*
 * Sends a sign-in request and fetches the sign-in task record, each with its own callback that
 * reports to the sign-in view only when the reply signals success. Null buffers, failure codes and
 * parse errors produce no view call.
 */
package com.peltarel.presenter;

import com.peltarel.iview.ISignInView;
import com.peltarel.model.RewardTaskEntry;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class SignInPresenter {
	private ISignInView signInView;

	public SignInPresenter(ISignInView signInView) {
		this.signInView = signInView;
	}

	public void signIn() {
		RequestFactory.getInstance().signIn(handlerSignIn);
	}

	public void getSignInfo() {
		RequestFactory.getInstance().getTaskLv(handlerSignInfo);
	}

	private RequestCallback handlerSignIn = new RequestCallback() {

		@Override
		public void onRequestCallback(Request req, byte[] buf) {
			try {
				if (buf != null) {
					JSONObject object = new JSONObject(new String(buf));
					// "Code" is read as a string and compared with "1".
					if (object.getString("Code").equals("1")) {
						// Coin is passed on as text and the day count as an int; a missing key
						// throws JSONException and skips the view call.
						String coin = object.getString("coin");
						int signInDays = object.getInt("signdays");
						signInView.signInSuccess(coin, signInDays);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private RequestCallback handlerSignInfo = new RequestCallback() {

		@Override
		public void onRequestCallback(Request req, byte[] buf) {
			try {
				if (buf != null) {
					Gson gson = new Gson();
					RewardTaskEntry taskLvEntry = gson.fromJson(new String(buf), 
							new TypeToken<RewardTaskEntry>() { }.getType());
					// The view gets the whole parsed record only when its code is 1.
					if (taskLvEntry.getCode() == 1) {
						signInView.setSignInfo(taskLvEntry);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
