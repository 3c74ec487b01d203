/*
 * Keeps at most one loading dialog in static fields, so any code can show, relabel or close it
 * without holding a reference. showLoadingDialog builds a new dialog whenever none is showing, and
 * skips show() when the activity is finishing. closeLoadingDialog dismisses the dialog and forgets
 * it.
 */
package com.peltarel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltarel.utils.ELog;
import com.melnotix.chat.R;

public class LoadingDialog extends Dialog {

    private String loadingTxt = "";
    private static LoadingDialog dialog;
    /**
     * Static and overwritten by every constructor call, so it holds the context of the last dialog
     * built. showLoadingDialog casts it to Activity.
     */
    private static Context mContext;
    private static TextView tipTextView;

    public LoadingDialog(Context context, String msg) {
        super(context, R.style.MyDialogStyle);
        mContext = context;
        loadingTxt = msg;
        // Content is inflated only when no static dialog is showing, so constructing one directly
        // while another is up yields an empty dialog.
        if (dialog == null || !dialog.isShowing()) {
            init();
        }
    }

    public static void showLoadingDialog(Activity context, String msg) {
        // Only a showing dialog is reused: one cancelled with the back key may belong to another
        // activity, and the new one takes this activity and message.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new LoadingDialog(context, msg);
        }
        if (mContext != null && ((Activity) mContext).isFinishing()) {
            ELog.d("LoadingDialog----->Finishing");
        } else if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void closeLoadingDialog() {
        // A dialog that is no longer showing, e.g. one cancelled with back, keeps its reference
        // here; the next show replaces it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(com.peltarel.view.R.layout.loading_dialog, null);
        setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setCancelable(true);
        ImageView spaceshipImage = (ImageView) findViewById(com.peltarel.view.R.id.iv_loading);
        tipTextView = (TextView) findViewById(com.peltarel.view.R.id.tv_loading_msg);
        // 加载动画
        Animation animation = AnimationUtils.loadAnimation(mContext, com.peltarel.view.R.anim.loading_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(animation);
        tipTextView.setText(loadingTxt);
    }

    /**
     * Writes to the text view of the most recently initialised dialog; the field is null until a
     * dialog has been built.
     */
    public static void changeLoadingTxt(String txt) {
        tipTextView.setText(txt);
    }
}
