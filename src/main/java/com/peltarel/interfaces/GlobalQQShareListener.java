/*
 * Ignores completion and errors of a QQ share and shows a short toast only when the user cancels.
 */
package com.peltarel.interfaces;

import com.peltarel.utils.ToastUtil;
import com.peltarel.view.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class GlobalQQShareListener implements IUiListener {
    @Override
    public void onComplete(Object o) {

    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {
        ToastUtil.showShort(R.string.errcode_cancel);
    }
}
