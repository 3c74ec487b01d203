/*
 * Dialog warning that a Wi-Fi signal is weak. Cancel only closes it. Connect closes it and then
 * calls the DialogOnClickConn callback, which the constructor sets and setContinueConn can later
 * replace.
 */
package com.peltarel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.melnotix.chat.R;

/**
 * 连接 wifi 信号较弱的dialog
 */
public class ConnWeakSignalDialog extends Dialog {
    private Button btnConn;
    private Context mContext;
    private DialogOnClickConn onClickConn;

    public ConnWeakSignalDialog(Context context,DialogOnClickConn onClickConn) {
        super(context, R.style.MyDialogStyle);
        this.mContext = context;
        this.onClickConn = onClickConn;
        init();
    }

    /**
     * Replaces the callback that the connect button reads when tapped.
     */
    public void setContinueConn( DialogOnClickConn onClickConn) {
        this.onClickConn = onClickConn;

    }


    private void init() {
        this.setContentView(com.peltarel.view.R.layout.dialog_conn_weak_signal);
        Button btnCancle = (Button) findViewById(com.peltarel.view.R.id.btn_weak_signal_cancle);
        btnConn = (Button) findViewById(com.peltarel.view.R.id.btn_weak_signal_conn);

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnConn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes before the callback runs. onClickConn must be non-null by the time the
                // button is tapped.
                dismiss();
                onClickConn.clickContinueConn();
            }
        });
    }

    /**
     * Invoked when the user chooses to connect anyway.
     */
    public interface DialogOnClickConn {
        void clickContinueConn();
    }
}
