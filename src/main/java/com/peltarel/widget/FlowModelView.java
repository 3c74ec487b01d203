/*
 * Shows or hides the tv_flow_model_hint text according to the flow switch in AppConfig, finding it
 * either in an Activity or in a given root View. Each constructor applies the switch and then
 * wires a click that notifies the listener and hides the hint. setFlowModelView can be called
 * again to reapply the switch.
 */
package com.peltarel.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.peltarel.utils.ELog;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;

public class FlowModelView {
	private Activity mContext;
	private View mView;

	public FlowModelView(Activity context, FlowModelViewClickListener listener) {
		this.mContext = context;
		setFlowModelView();
		initView(listener);
	}

	public FlowModelView(View view, FlowModelViewClickListener listener) {
		this.mView = view;
		setFlowModelView();
		initViewFrg(listener);
	}

	public void setFlowModelView() {
		if (AppConfig.getIntance().getFlowOnOff()) {// 打开
			ELog.d("setFlowModelView---->Visiable");
			setFlowViewVisiable();
		} else {
			setFlowViewGone();
		}
	}

	private void initView(final FlowModelViewClickListener listener) {
		TextView tvKeepLoad = (TextView) mContext
				.findViewById(R.id.tv_flow_model_hint);
		tvKeepLoad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.flowModelViewClickListener();
				}
				// The hint is hidden after the listener runs, and also when no listener was given.
				setFlowViewGone();
			}
		});

	}

	private void initViewFrg(final FlowModelViewClickListener listener) {
		TextView tvKeepLoad = (TextView) mView
				.findViewById(R.id.tv_flow_model_hint);
		tvKeepLoad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.flowModelViewClickListener();
				}
				setFlowViewGone();
			}
		});

	}

	private void setFlowViewVisiable() {

		// Built on the calling thread's looper, so setFlowModelView must run on a thread that has
		// one. The hint becomes visible 100 ms later, whereas hiding takes effect at once.
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// 由Activity构造时没有mView，从Activity中查找
				View hint = mView != null ? mView.findViewById(R.id.tv_flow_model_hint)
						: mContext.findViewById(R.id.tv_flow_model_hint);
				hint.setVisibility(View.VISIBLE);
			}
		};
		handler.sendEmptyMessageDelayed(0,100);

	}

	private void setFlowViewGone() {

		View hint = mView != null ? mView.findViewById(R.id.tv_flow_model_hint)
				: mContext.findViewById(R.id.tv_flow_model_hint);
		hint.setVisibility(View.GONE);
	}

	public interface FlowModelViewClickListener {
		void flowModelViewClickListener();
	}

}
