/*
 * Dialog that asks for a Wi-Fi password and hands it to a caller-supplied DialogOnClickSure. init
 * inflates the layout and routes the confirm, cancel and visibility-icon taps to onClick. The eye
 * icon toggles between masked and plain text. Confirm passes a non-empty password to the callback.
 * Every path except the eye toggle closes the dialog.
 */
package com.peltarel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnotix.chat.R;

/**
 * 连接wifi 需要密码的dialog
 */
public class ConnNeedPWDialog extends Dialog implements View.OnClickListener {
    private EditText editPW;
    private ImageView ivPWVisible;
    private TextView tvSure;
    private TextView tvCancle;
    /**
     * Starts false to match the masked state; onClick flips it on every eye-icon tap.
     */
    private boolean isPWVisible = false;
    private DialogOnClickSure dialogOnClickSure;
    private Context mContext;
    private TextView tvTitle;

    public ConnNeedPWDialog(Context context,DialogOnClickSure dialogOnClickSure) {
        super(context, R.style.MyDialogStyle);
        this.dialogOnClickSure = dialogOnClickSure;
        this.mContext = context;
        init();
    }

    private void init() {
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(com.peltarel.view.R.layout.dialog_conn_need_pw);
        editPW = (EditText) findViewById(com.peltarel.view.R.id.edit_conn_need_pw);
        ivPWVisible = (ImageView) findViewById(com.peltarel.view.R.id.iv_conn_need_pw_visible);
        tvSure = (TextView) findViewById(com.peltarel.view.R.id.tv_conn_need_pw_sure);
        tvCancle = (TextView) findViewById(com.peltarel.view.R.id.tv_conn_need_pw_cancle);
        tvTitle = (TextView) findViewById(com.peltarel.view.R.id.tv_conn_need_pw_title);
        tvSure.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        ivPWVisible.setOnClickListener(this);
    }

    /**
     * A String argument resolves to this overload, so the text goes into the layout's own title
     * view. The window title bar was removed in init.
     */
    public void setTitle(String title){
        tvTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.peltarel.view.R.id.iv_conn_need_pw_visible:
                if (!isPWVisible) {
                    isPWVisible = true;
                    // HideReturnsTransformationMethod shows the characters in plain text, and
                    // PasswordTransformationMethod masks them again.
                    editPW.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    isPWVisible = false;
                    editPW.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case com.peltarel.view.R.id.tv_conn_need_pw_cancle:
                ConnNeedPWDialog.this.dismiss();
                break;
            case com.peltarel.view.R.id.tv_conn_need_pw_sure:
                String pw = editPW.getText().toString();
                // Whitespace counts as input here, since TextUtils.isEmpty only checks for null or
                // zero length.
                if (!TextUtils.isEmpty(pw)) {
                    if (dialogOnClickSure != null) {
                        dialogOnClickSure.clickSure(pw);
                    }
                } else {
                    Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
                }
                // The dialog closes in both branches. An empty entry shows the toast and closes
                // without invoking the callback.
                ConnNeedPWDialog.this.dismiss();
                break;
        }
    }

    /**
     * Receives the entered password. It is called only when the text is non-empty.
     */
    public interface DialogOnClickSure {
        void clickSure(String pw);
    }

}
