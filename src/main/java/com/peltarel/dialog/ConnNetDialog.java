/*
 * Dialog that tells the user there is no network connection. By default, it offers a button that
 * closes it and opens the main activity. The text is filled in during construction but can be
 * replaced through the setDialog overloads. Callers can also swap the click handlers on either
 * button.
 */
package com.peltarel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.peltarel.utils.UILauncherUtil;
import com.melnotix.chat.R;

public class ConnNetDialog extends Dialog {
    private TextView tv_message;
    private TextView btn_sure;
    private TextView btn_cancle;
    private TextView tv_title;


    public ConnNetDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        init();
    }

    private void init() {
        // Must run before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.peltarel.view.R.layout.message_dialog);
        tv_message = (TextView) findViewById(com.peltarel.view.R.id.tv_message_content);
        btn_sure = (TextView) findViewById(com.peltarel.view.R.id.tv_message_sure);
        btn_cancle = (TextView) findViewById(com.peltarel.view.R.id.tv_message_cancle);
        tv_title = (TextView) findViewById(com.peltarel.view.R.id.tv_message_title);
        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Default content is an empty title, the no-network message from resources, and a custom
        // label for the confirm button.
        setDialog("",
                getContext().getResources().getString(com.peltarel.view.R.string.s_no_conn_net), "去联网");
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Closes first, then asks UILauncherUtil to open the main activity with the
                // argument 2.
                UILauncherUtil.getIntance().laucherMainActivity(getContext(),2);
            }
        });
    }

    /**
     * Each longer overload calls the shorter one first, then sets one more text. This lets callers
     * change only as many fields as they pass.
     */
    public void setDialog(String title, String message) {
        setTitle(title);
        setMessage(message);
    }

    public void setDialog(String title, String message, String sure) {
        setDialog(title, message);
        setSureText(sure);
    }

    public void setDialog(String title, String message, String sure, String cancle) {
        setDialog(title, message, sure);
        setCancleText(cancle);
    }


    /**
     * Writes into the layout's title view. A String argument picks this overload over Dialog's
     * setTitle(CharSequence).
     */
    public void setTitle(String msg) {
        tv_title.setText(msg);
    }

    public void setCancleText(String msg) {
        btn_cancle.setText(msg);
    }

    public void setSureText(String msg) {
        btn_sure.setText(msg);
    }

    public void setMessage(String msg) {
        tv_message.setText(msg);
    }

    public void setTtitleGone(){
        tv_title.setVisibility(View.GONE);
    }

    /**
     * Replaces the default confirm handler. The new listener must close the dialog or navigate
     * itself if that behaviour is still wanted.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        btn_sure.setOnClickListener(listener);
    }


    /**
     * Replaces the default cancel handler, which only dismissed the dialog.
     */
    public void setCancleOnClickListener(View.OnClickListener listener) {
        btn_cancle.setOnClickListener(listener);
    }


}
