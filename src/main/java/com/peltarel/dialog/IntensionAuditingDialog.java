/*
 * Simple notice dialog with no title bar, whose only button closes it.
 */
package com.peltarel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.melnotix.chat.R;

public class IntensionAuditingDialog extends Dialog {

    private Context mContext;

    public IntensionAuditingDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        mContext = context;
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.peltarel.view.R.layout.dialog_intension_auditing);
        // LoginConflictDialog uses the same button id; here the button does nothing but dismiss.
        findViewById(com.peltarel.view.R.id.btn_login_conflict_sure).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }
}
