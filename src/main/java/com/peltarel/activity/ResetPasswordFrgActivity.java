/*
 * Runs a three-step password reset in one container and reuses the registration listener
 * interface, so step fragments call nextStep(action) to move between steps. currentFrg tracks the
 * visible fragment, and the back button uses it to step back or close the screen. The second step
 * gets the phone from the first, and the third gets the phone plus the captcha from the second. So
 * action 2 depends on an earlier action 1.
 */
package com.peltarel.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.fragment.RegisterFirstFrg;
import com.peltarel.fragment.ResetPasswordFirstFrg;
import com.peltarel.fragment.ResetPasswordSecondFrg;
import com.peltarel.fragment.ResetPasswordThirdFrg;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.view.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 重置密码Activity
 *
 */
public class ResetPasswordFrgActivity extends BaseActivity implements
        RegisterFirstFrg.RegisterNextListenter, View.OnClickListener {

    private ResetPasswordFirstFrg resetPasswordFirstFrg;
    private ResetPasswordSecondFrg resetPasswordSecondFrg;
    private ResetPasswordThirdFrg resetPasswordThirdFrg;
    /**
     * The fragment currently shown. It is the source fragment for every switchContent call and is
     * compared by identity in onClick.
     */
    private Fragment currentFrg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pw);
        initView();
    }

    @Override
    protected void initView() {
        // The back button is the only view wired to onClick here.
        findViewById(R.id.iv_reset_pw_btnback).setOnClickListener(this);
        resetPasswordFirstFrg = new ResetPasswordFirstFrg();
        // The first step is added once. Later changes are swaps from currentFrg.
        UILauncherUtil.getIntance().addFragment(resetPasswordFirstFrg, R.id.rel_register_container, this);
        currentFrg = resetPasswordFirstFrg;
    }

    @Override
    protected void getData() {
    }

    @Override
    public void nextStep(int action) {
        switch (action) {
            case 0:
                // Action 0 brings back the original first fragment, keeping the phone the user
                // entered.
                UILauncherUtil.getIntance().switchContent(currentFrg, resetPasswordFirstFrg,
                        R.id.rel_register_container, ResetPasswordFrgActivity.this);
                currentFrg = resetPasswordFirstFrg;
                break;
            case 1:
                // A fresh second fragment is built on every entry to step 1, so it carries the
                // phone the first fragment holds at that moment.
                resetPasswordSecondFrg = new ResetPasswordSecondFrg();
                Bundle bundle = new Bundle();
                bundle.putString("phone", resetPasswordFirstFrg.getPhone());
                resetPasswordSecondFrg.setArguments(bundle);
                UILauncherUtil.getIntance().switchContent(currentFrg, resetPasswordSecondFrg,
                        R.id.rel_register_container, ResetPasswordFrgActivity.this);
                currentFrg = resetPasswordSecondFrg;
                break;
            case 2:
                resetPasswordThirdFrg = new ResetPasswordThirdFrg();
                Bundle bundle2 = new Bundle();
                bundle2.putString("phone", resetPasswordFirstFrg.getPhone());
                // Needs resetPasswordSecondFrg from a previous action 1 to read the captcha.
                bundle2.putString("captcha", resetPasswordSecondFrg.getCaptcha());
                resetPasswordThirdFrg.setArguments(bundle2);
                UILauncherUtil.getIntance().switchContent(currentFrg, resetPasswordThirdFrg,
                        R.id.rel_register_container, ResetPasswordFrgActivity.this);
                currentFrg = resetPasswordThirdFrg;
                break;

            default:
                break;
        }
    }

    /**
     * Back from the first step closes the screen. From the second it returns to the first, and
     * from the third it goes to a newly built second step.
     */
    @Override
    public void onClick(View v) {
        if (currentFrg == resetPasswordFirstFrg) {
        	finish();
		} else if (currentFrg == resetPasswordSecondFrg) {
			nextStep(0);
		} else if (currentFrg == resetPasswordThirdFrg) {
			nextStep(1);
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page start and end are paired under "resetPassword" across resume and pause.
        MobclickAgent.onPageStart("resetPassword");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("resetPassword");
    }
}
