/*
 * Runs a four-step registration flow inside one container, swapping step fragments whenever a
 * fragment calls nextStep through the listener interface. currentFrg records which step is
 * showing; onClick uses it to go back one step, close the screen or finish with a result. Each
 * later step gets its arguments from earlier fragments: the phone from the first, and the captcha
 * from the second. So action 2 only works after action 1 has run. On the last step, goLogin hands
 * the phone and the new password back to the caller with result code 2.
 */
package com.peltarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.fragment.RegisterFirstFrg;
import com.peltarel.fragment.RegisterFourFrg;
import com.peltarel.fragment.RegisterSecondFrg;
import com.peltarel.fragment.RegisterThirdFrg;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册Activity
 *
 */
public class RegisterFrgActivity extends BaseActivity implements
        RegisterFirstFrg.RegisterNextListenter, View.OnClickListener {
    /**
     * Step fragments. The first is created once in initView. The second to fourth stay null until
     * their step is first entered.
     */
    private RegisterFirstFrg registerFirstFrg;
    private RegisterSecondFrg registerSecondFrg;
    private RegisterThirdFrg registerThirdFrg;
    private RegisterFourFrg registerFourFrg;
    /**
     * The fragment shown now. It is passed as the "from" fragment to switchContent and compared by
     * identity in onClick, so it must be updated after every switch.
     */
    private Fragment currentFrg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    @Override
    protected void initView() {
        // 注册
        HeaderView headerView = (HeaderView) findViewById(R.id.header_regist);
        headerView.setLeftVisible();
        // The header back arrow closes the whole flow at any step, unlike onClick, which steps
        // back one fragment.
        headerView.setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerView.setTvMidText(R.string.register_title);
        registerFirstFrg = new RegisterFirstFrg();
        // Only the first step is added directly. Every later change goes through switchContent,
        // which needs currentFrg set on the next line.
        UILauncherUtil.getIntance().addFragment(registerFirstFrg, R.id.rel_register_container, this);
        currentFrg = registerFirstFrg;
    }

    @Override
    protected void getData() {
    }

    @Override
    public void nextStep(int action) {
        switch (action) {
            // Going back to step one reuses the existing instance, so what the user typed there,
            // such as the phone read by getPhone, is kept.
            case 0:
                UILauncherUtil.getIntance().switchContent(currentFrg, registerFirstFrg, R.id.rel_register_container,
                        RegisterFrgActivity.this);
                currentFrg = registerFirstFrg;
                break;
            case 1:
                // A new second fragment is built each time step 1 is entered, so it always gets
                // the phone the first fragment holds at that moment.
                registerSecondFrg = new RegisterSecondFrg();
                Bundle bundle = new Bundle();
                bundle.putString("phone", registerFirstFrg.getPhone());
                registerSecondFrg.setArguments(bundle);
                UILauncherUtil.getIntance().switchContent(currentFrg, registerSecondFrg, R.id.rel_register_container,
                        RegisterFrgActivity.this);
                currentFrg = registerSecondFrg;
                break;
            case 2:
                registerThirdFrg = new RegisterThirdFrg();
                Bundle bundle2 = new Bundle();
                bundle2.putString("phone", registerFirstFrg.getPhone());
                // Reads the captcha from the second fragment created by an earlier action 1. For
                // the sequence 1 then 2, the third step receives both phone and captcha.
                bundle2.putString("captcha", registerSecondFrg.getCaptcha());
                registerThirdFrg.setArguments(bundle2);
                UILauncherUtil.getIntance().switchContent(currentFrg, registerThirdFrg, R.id.rel_register_container,
                        RegisterFrgActivity.this);
                currentFrg = registerThirdFrg;
                break;
            case 3:
                registerFourFrg = new RegisterFourFrg();
                Bundle bundle3 = new Bundle();
                // The last step receives only the phone.
                bundle3.putString("phone", registerFirstFrg.getPhone());
                registerFourFrg.setArguments(bundle3);
                UILauncherUtil.getIntance().switchContent(currentFrg, registerFourFrg, R.id.rel_register_container,
                        RegisterFrgActivity.this);
                currentFrg = registerFourFrg;
                break;

            default:
                break;
        }
    }

    /**
     * Back handling keyed on the visible step: second goes to first, third goes to a fresh second,
     * first closes the screen, and fourth returns the result through goLogin.
     */
    @Override
    public void onClick(View v) {
        if (currentFrg == registerSecondFrg) {
            nextStep(0);
        } else if (currentFrg == registerThirdFrg){
            // nextStep(1) builds a new second fragment rather than restoring the earlier one.
            nextStep(1);
        } else if (currentFrg == registerFirstFrg){
        	finish();
        } else if (currentFrg == registerFourFrg) {
        	goLogin();
        }
    }
    
    private void goLogin() {
    	Intent intent = new Intent();
    	intent.putExtra("phone", registerFirstFrg.getPhone());
    	// The password comes from the third step if that fragment was ever created; otherwise it
    	// is read from the first fragment.
    	intent.putExtra("newpw", registerThirdFrg != null ? registerThirdFrg.getPassword() : registerFirstFrg.getPassword());
    	// Result code 2 carries the "phone" and "newpw" extras back to the activity that started
    	// this one.
    	setResult(2, intent);
    	finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause under the same name, so
        // analytics counts only the time this page is visible.
        MobclickAgent.onPageStart("registerfrg");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("registerfrg");
    }
}
