/*
 * Shows two contribution options and a close control as a dialog-style screen, and both option
 * views drop in from above each time the screen resumes. A tap stores the choice in typeContribute
 * and then calls dismissDialog. That method plays a drop-out animation and, half a second later,
 * reads the stored choice to either run the login-gated launch of the contribution screen or
 * finish. The two option views are found in initView and are also the targets of every animation,
 * so initView must run before onResume.
 */
package com.peltarel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.utils.NetworkUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.Util;
import com.peltarel.view.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class ContributeDialogActivity  extends BaseActivity implements View.OnClickListener{

    // 1 --> 贡献图谱  2 --> 贡献图言
    private int typeContribute = 0;

    private View ivImg;
    private View ivWords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_intension_contribute);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The words option starts 20 ms after the image option, so the two views land slightly
        // staggered.
        freefall(ivImg, 0);
        freefall(ivWords, 20);
    }

    @Override
    protected void initView() {
        // Applies the window's enter and exit animation style before the views are looked up.
        getWindow().setWindowAnimations(R.style.push_top_in_anim_style);

        ivImg = findViewById(R.id.ll_intension_contribute_img);
        ivImg.setOnClickListener(this);
        ivWords = findViewById(R.id.ll_intension_contribute_words);
        ivWords.setOnClickListener(this);
        findViewById(R.id.iv_intension_contribute_close).setOnClickListener(this);
    }

    @Override
    protected void getData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_intension_contribute_img:
                // Only the two options need the network. Without it a toast is shown,
                // typeContribute keeps its old value and the dialog stays open.
                if(NetworkUtils.isNetAble(mContext)) {
                    typeContribute = 1;
                    dismissDialog();
                } else {
                    ToastUtil.showShort(R.string.net_connection_failed);
                }
                break;
            case R.id.ll_intension_contribute_words:
                if(NetworkUtils.isNetAble(mContext)) {
                    typeContribute = 2;
                    dismissDialog();
                } else {
                    ToastUtil.showShort(R.string.net_connection_failed);
                }
                break;
            case R.id.iv_intension_contribute_close:
                typeContribute = -1;
                dismissDialog();
                break;
            default:
                break;
        }
    }

    private void dismissDialog() {

        // The drop-out order is the reverse of the drop-in order: the words view starts first and
        // the image view follows 5 ms later.
        freeFallDissmis(ivWords, 0);
        freeFallDissmis(ivImg, 5);


        // The runnable fires 500 ms after the 600 ms animations start, so the next step begins
        // while the views are still moving.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Any stored value other than -1 launches. This branch does not call finish, so
                // the dialog activity itself is not closed here.
                if(typeContribute != -1) {
                    startContributeActivity(typeContribute);
                } else {
                    finish();
                }
            }
        }, 500);

    }

    /**
     * Moves the view from 400 px above its place down to its place over 600 ms.
     * OvershootInterpolator with tension 3 carries it past the rest position and back, which gives
     * the bounce.
     */
    private void freefall(View vAnim, int delayTime) {
        AnimatorSet animatorSetBack = new AnimatorSet();
        ObjectAnimator t3 = ObjectAnimator.ofFloat(vAnim, "translationY", -400, 0);
        animatorSetBack.playTogether(t3);
        animatorSetBack.setStartDelay(delayTime);
        animatorSetBack.setInterpolator(new OvershootInterpolator(3));
        animatorSetBack.setDuration(600);
        animatorSetBack.start();
    }

    /**
     * Moves the view from its place to 600 px below. AnticipateInterpolator with tension 2 first
     * pulls it slightly upward before the drop.
     */
    private void freeFallDissmis(View vAnim, int delayTime) {
        AnimatorSet animatorSetBack = new AnimatorSet();
        ObjectAnimator t3 = ObjectAnimator.ofFloat(vAnim, "translationY", 0, 600);
        animatorSetBack.playTogether(t3);
        animatorSetBack.setStartDelay(delayTime);
        animatorSetBack.setInterpolator(new AnticipateInterpolator(2));
        animatorSetBack.setDuration(600);
        animatorSetBack.start();
    }

    /**
     * The launch happens only inside hasLogin, after the login check passes. There it logs a click
     * event named "type_1" or "type_2" and opens IntensionContributeActivity with the type under
     * "contributeType".
     */
    private void startContributeActivity(final int type) {

        UILauncherUtil.getIntance().isGoToLogin(this, new UILauncherUtil.goLoginListener() {
            @Override
            public void hasLogin() {
                Util.setUMClick(mContext, ContributeDialogActivity.class.getSimpleName(), "type_" + type);

                Bundle bundle = new Bundle();
                bundle.putInt("contributeType", type);
                UILauncherUtil.getIntance().launcherActivityWithExtra(mContext, IntensionContributeActivity.class, bundle);
            }
        });

        // Runs as soon as isGoToLogin returns, whether or not hasLogin was called.
        ivImg.clearAnimation();
        ivWords.clearAnimation();

    }
}
