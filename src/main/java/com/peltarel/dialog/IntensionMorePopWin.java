/*
 * Full-screen bottom popup offering download, collect, share, comment and report actions for one
 * IntenSionEntry. It shows itself as soon as it is constructed and slides its item container up.
 * Every tap goes through onClick, which runs the action and then dismisses the popup. Collect and
 * report post to the server through RequestFactory and answer with toasts once their callback
 * parses the JSON reply. Comment opens the detail screen, download goes through Util.downLoad, and
 * share opens a SharePopWin built from the entry.
 */
package com.peltarel.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.peltarel.activity.IntensionDetailActivity;
import com.peltarel.model.IntenSionEntry;
import com.peltarel.model.ShareContent;
import com.peltarel.model.UserInfo;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.ELog;
import com.peltarel.utils.NetworkUtils;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.Util;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import org.json.JSONException;
import org.json.JSONObject;

public class IntensionMorePopWin extends PopupWindow implements View.OnClickListener {

    private static final String TAG = "MorePopWin";
    private Context mContext;
    private View mView;
    private View vContanier;
    private IntenSionEntry intenSionEntry;
    /**
     * Parent view the popup is shown over; it is also passed to the share popup.
     */
    private View vParentView;

    public IntensionMorePopWin(Context context, IntenSionEntry intenSionEntry, View parent) {

        super(context);
        vParentView = parent;
        mContext = context;
        this.intenSionEntry = intenSionEntry;
        mView = View.inflate(mContext, R.layout.popwin_intension_more, null);

        // 设置外部可点击
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A PopupWindow needs a background drawable to react to outside touches and the back key,
        // so removing it can leave the popup impossible to close that way.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(mView);
        // The popup is already visible when the constructor returns, so updateItem changes it in
        // place.
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        this.update();
        vContanier = mView.findViewById(R.id.ll_more_container);
        viewDisplay(vContanier);
        mView.findViewById(R.id.ll_more_collect).setOnClickListener(this);
        mView.findViewById(R.id.ll_more_comment).setOnClickListener(this);
        mView.findViewById(R.id.ll_more_report).setOnClickListener(this);
        mView.findViewById(R.id.ll_more_download).setOnClickListener(this);
        mView.findViewById(R.id.ll_more_cancle).setOnClickListener(this);
        mView.findViewById(R.id.ll_more_share).setOnClickListener(this);
        // The full-screen backdrop has no case in onClick, so tapping it only runs the final
        // dismiss.
        mView.findViewById(R.id.ll_popup).setOnClickListener(this);
    }

    /**
     * Hides actions that do not apply to the entry. Cancel and the backdrop are not affected and
     * stay tappable.
     */
    public void updateItem(boolean downLoad, boolean share, boolean collect, boolean comment, boolean report) {

        mView.findViewById(R.id.ll_more_download).setVisibility(downLoad ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.ll_more_collect).setVisibility(collect ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.ll_more_share).setVisibility(share ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.ll_more_comment).setVisibility(comment ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.ll_more_report).setVisibility(report ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View v) {

        // Every branch falls through to the dismiss below, so cancel dismisses twice and the
        // second call has nothing left to hide.
        switch (v.getId()) {
            case R.id.ll_more_download: // 下载
                download();
                break;
            case R.id.ll_more_collect: // 收藏
                collect();
                break;
            case R.id.ll_more_share: // 分享
                // The share popup is built from the same parent view and shown relative to mView
                // before this popup is dismissed.
                SharePopWin popWin = new SharePopWin(mContext, vParentView);
                popWin.setShareContent(getShareContent(intenSionEntry));
                popWin.showSharePop(mView);
                break;
            case R.id.ll_more_comment: // 评论
                comment();
                break;
            case R.id.ll_more_report:
                report();
                break;
            case R.id.ll_more_cancle: // 取消
                dismiss();
                break;
        }
        dismiss();

    }

    private void collect() {
        UserInfo userInfo = AppConfig.getIntance().getUserInfo();
        // A user id of "0" is treated the same as no stored user: the user is sent to the login
        // screen and nothing is posted.
        if (userInfo != null && !userInfo.getUserId().equals("0")) {
            RequestFactory.getInstance().collectIntension(String.valueOf(intenSionEntry.getIntensionId()), "0", userInfo.getUserId(),
                    new RequestCallback() {

                        @Override
                        public void onRequestCallback(Request req, byte[] buf) {
                            // A null reply ends the callback without any toast.
                            if (buf != null) {
                                String result = new String(buf);
                                ELog.d(TAG, result);
                                try {
                                    JSONObject resultJson = new JSONObject(result);
                                    // The server message is toasted before sign is checked, so a
                                    // failed reply shows this message followed by the retry toast.
                                    String message = resultJson.getString("message");
                                    ToastUtil.showShort(message);
                                    int sign = resultJson.getInt("sign");
                                    if (sign == 1) {
                                        JSONObject responseData = resultJson.getJSONObject("d");
                                        int f = responseData.getInt("f");
                                        // The collect broadcast, carrying the entry id, is sent
                                        // only when d.f is not 1; when f equals 1 the toast alone
                                        // is shown.
                                        if (f != 1) {
                                            Intent intent = new Intent("com.peltarel.intentsion.collect");
                                            intent.putExtra("intensionId", intenSionEntry.getIntensionId());
                                            mContext.sendBroadcast(intent);
                                        }
                                    } else {
                                        ToastUtil.showShort("操作失败，请重试");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else {
            ToastUtil.showLong("您还未登录哦");
            UILauncherUtil.getIntance().laucherLoginActivity(mContext);
        }
    }

    private void comment() {
        Bundle bundle = new Bundle();
        // The detail screen gets the id as a string, the type as an int, and the comment flag set
        // to true.
        bundle.putString("id", intenSionEntry.getIntensionId() + "");
        int type = intenSionEntry.getType_id();
        bundle.putInt("type", type);
        bundle.putBoolean("comment", true);
        UILauncherUtil.getIntance().launcherActivityWithExtra(mContext, IntensionDetailActivity.class, bundle);
    }

    private void report() {
        RequestFactory.getInstance().feedbackIntension(String.valueOf(intenSionEntry.getIntensionId()), "内涵",
                new RequestCallback() {

                    @Override
                    public void onRequestCallback(Request req, byte[] buf) {
                        if (buf != null) {
                            String result = new String(buf);
                            ELog.d(TAG, result);
                            try {
                                JSONObject resultJson = new JSONObject(result);
                                // This reply uses a capitalised Code field, unlike sign in
                                // collect. Only 1 counts as success; a null reply, a parse error
                                // or any other code all show the failure toast.
                                int code = resultJson.getInt("Code");
                                if (code == 1) {
                                    ToastUtil.showLong("举报成功");
                                } else {
                                    ToastUtil.showLong("举报失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.showLong("举报失败");
                            }
                        } else {
                            ToastUtil.showLong("举报失败");
                        }
                    }
                });
    }

    private void download() {
        // Without a network, only a toast is shown and nothing is requested.
        if (!NetworkUtils.isNetAble(mContext)) {
            ToastUtil.showShort("当前网络不可用，请检查网络配置是否正常");
        } else {
            // The entry's download path is appended to a shared base URL, and the same relative
            // path is also passed as Util.downLoad's second argument.
            String urlString = RuntimeUtils.appandroid_url + intenSionEntry.getApp_down_android();
            ToastUtil.showLong("开始下载" + intenSionEntry.getApp_name());
            Util.downLoad(urlString, intenSionEntry.getApp_down_android());
        }
    }

    /**
     * Slides the view up from 300 px below its place while fading alpha from 0.1 to 1, both over
     * 400 ms.
     */
    private void viewDisplay(View vAnim) {
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(ObjectAnimator.ofFloat(vAnim, "translationY", 300, 0),
                ObjectAnimator.ofFloat(vAnim, "alpha", .1f, 1));
        anim.setDuration(400).start();
    }

    private ShareContent getShareContent(IntenSionEntry content) {
        ShareContent shareContent = new ShareContent();

        // Type 1 shares an image, with default text when the entry has none. Type 2 shares text
        // only. Any other type shares an app and adds its first picture only when one is set.
        int type = content.getType_id();
        if (type == 1) {
            shareContent.setTitle(mContext.getResources().getString(R.string.s_share_gaoxiao));
            if (TextUtils.isEmpty(content.getContents())) {
                shareContent.setContent("今日爆笑图片推荐");
            } else {
                shareContent.setContent(content.getContents());
            }
            shareContent.setImageUrl(content.getFirstPic());
        } else if (type == 2) {
            shareContent.setTitle(mContext.getResources().getString(R.string.s_share_duanzi));
            shareContent.setContent(content.getContents());
        } else {
            shareContent.setTitle(mContext.getResources().getString(R.string.s_share_app));
            shareContent.setContent(content.getContents());
            if (!TextUtils.isEmpty(content.getFirstPic())) {
                shareContent.setImageUrl(content.getFirstPic());
            }
        }
        // Every type gets the logo, the fixed subtitle and a link made from the share base URL
        // plus the entry id, e.g. base + 42.
        shareContent.setImg(R.drawable.ic_logo);
        shareContent.setSubTitle("欢迎使用爱蹭网");
        shareContent.setShareUrl(RuntimeUtils.share_url + content.getIntensionId());
        return shareContent;
    }
}
