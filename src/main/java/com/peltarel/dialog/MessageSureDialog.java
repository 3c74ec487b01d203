/*
 * One-button notice dialog whose confirm button only dismisses it. The caller sets the title and
 * message, and show() is skipped when the owning activity is finishing.
 */
package com.peltarel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.peltarel.utils.ELog;
import com.melnotix.chat.R;

public class MessageSureDialog extends Dialog {

    private TextView tv_message;
    private TextView btn_sure;
    private TextView tv_title;
    private Context mContext;
    private int head_person;

    /**
     * Both constructors store the context and build the same layout; this one also records
     * head_person.
     */
    public MessageSureDialog(Context context,int head_person) {
        super(context, R.style.MyDialogStyle);
        this.head_person = head_person;
        mContext = context;
        init(context);
    }
    public MessageSureDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.peltarel.view.R.layout.rulesmessage_dialog);
        tv_message = (TextView) findViewById(com.peltarel.view.R.id.tv_message_content);
        btn_sure = (TextView) findViewById(com.peltarel.view.R.id.tv_message_sure);
        tv_title = (TextView) findViewById(com.peltarel.view.R.id.tv_message_title);
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    public void setTitle(String title){
        tv_title.setText(title);
    }
    public void setMessage(String message) {

        tv_message.setText(message);
    }

    @Override
    public void show() {
        // A non-null context must be an Activity or the cast throws ClassCastException. For a
        // finishing activity the dialog is only logged, not shown, so no window is added to a
        // closing activity.
        if (mContext != null && ((Activity) mContext).isFinishing()) {
            ELog.d("LoadingDialog----->Finishing");
        } else {
            super.show();
        }
    }

}
