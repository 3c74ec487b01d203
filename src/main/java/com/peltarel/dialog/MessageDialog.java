/*
 * General two-button message dialog whose title, message and button texts are set after
 * construction. Cancel dismisses by default, while confirm does nothing until a listener is
 * supplied.
 */
package com.peltarel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melnotix.chat.R;

public class MessageDialog extends Dialog {

    private TextView tv_message;
    private TextView btn_sure;
    private TextView btn_cancle;
    private TextView tv_title;

    public MessageDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.peltarel.view.R.layout.message_dialog);
        tv_message = (TextView) findViewById(com.peltarel.view.R.id.tv_message_content);
        btn_sure = (TextView) findViewById(com.peltarel.view.R.id.tv_message_sure);
        btn_cancle = (TextView) findViewById(com.peltarel.view.R.id.tv_message_cancle);
        tv_title = (TextView) findViewById(com.peltarel.view.R.id.tv_message_title);
        // This is only the default: setCancleOnClickListener replaces it, so a custom cancel
        // handler must dismiss the dialog itself.
        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Each longer setDialog calls the shorter one and then sets one more text, so any text not
     * passed keeps the layout's value.
     */
    public void setDialog(String title, String content) {
        setTitle(title);
        setMessage(content);
    }

    public void setDialog(String title, String content, String sureText) {
        setDialog(title, content);
        setSureText(sureText);
    }

    public void setDialog(String title, String content, String sureText, String cancle) {
        setDialog(title, content, sureText);
        setCancleText(cancle);
    }

    /**
     * Writes the title text view in the layout, since init removes the window's own title bar. A
     * String argument picks this overload over Dialog.setTitle(CharSequence).
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setCancleText(String cancle) {

        btn_cancle.setText(cancle);
    }

    public void setSureText(String sure) {
        btn_sure.setText(sure);
    }

    public void setMessage(String message){
        tv_message.setText(message);
    }

    /**
     * Only hides the title; nothing here shows it again.
     */
    public void setTtitleGone(){
        tv_title.setVisibility(View.GONE);
    }

    /**
     * 确定按钮的点击事件
     *
     * @param btnClickListener
     */
    public void setOnClickListener(View.OnClickListener btnClickListener) {
        btn_sure.setOnClickListener(btnClickListener);
    }

    /**
     * Replaces the default dismiss behaviour of cancel.
     */
    public void setCancleOnClickListener(View.OnClickListener btnClickListener) {
        btn_cancle.setOnClickListener(btnClickListener);
    }
}
