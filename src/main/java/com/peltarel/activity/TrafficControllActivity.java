/*
 * Traffic settings screen with three on/off switches: the Wi-Fi connection reminder, data-saving
 * mode and no-image mode. Each switch is drawn as an on or off image and stored in AppConfig.
 * Initial states are read from AppConfig when the activity instance is constructed. Each tap flips
 * the field, writes AppConfig and redraws the image; turning the reminder off first asks for
 * confirmation in a MessageDialog.
 */
package com.peltarel.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.dialog.MessageDialog;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;

/**
 * 流量控制界面
 */
public class TrafficControllActivity extends BaseActivity implements OnClickListener
{
    private ImageView auto_connect;
    /**
     * Read once when the activity is constructed, so changes made to AppConfig elsewhere while
     * this screen is open are not picked up.
     */
    private boolean isAuto = AppConfig.getIntance().isConnectMsg();

    //流量是否开启省流量模式
    private ImageView ivFlowOnOff;
    private boolean isFlowOnOff = AppConfig.getIntance().isFlowOnOff();

    //是否开启无图模式
    private ImageView ivImgOnOff;
    private boolean isImgOnOff = AppConfig.getIntance().isNoImg();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_controll);
        initView();
    }

    @Override
    protected void initView()
    {
        ((HeaderView) findViewById(R.id.title_traffic_controll)).setTvMidText("流量控制");
        auto_connect = (ImageView) findViewById(R.id.ws_auto_connect);
        ivFlowOnOff = (ImageView) findViewById(R.id.iv_person_flowOnOff);
        ivImgOnOff = (ImageView) findViewById(R.id.iv_person_imgOnOff);
        setSwitchIvResource(auto_connect, isAuto);
        setSwitchIvResource(ivFlowOnOff, isFlowOnOff);
        setSwitchIvResource(ivImgOnOff, isImgOnOff);
        ivFlowOnOff.setOnClickListener(this);
        ivImgOnOff.setOnClickListener(this);
        auto_connect.setOnClickListener(this);
    }

    @Override
    protected void getData()
    {

    }

    /**
     * A null view is skipped, so a missing switch in the layout does not throw here.
     */
    private void setSwitchIvResource(ImageView iv, boolean onOff)
    {
        if (iv != null)
        {
            if (onOff)
            {
                iv.setImageResource(R.drawable.on_btn);
            } else
            {
                iv.setImageResource(R.drawable.off_btn);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_person_flowOnOff://切换流量的方式
                switchFlowOnOff();
                break;
            case R.id.iv_person_imgOnOff://是否开启无图模式
                switchImgOnOff();
                break;
            case R.id.ws_auto_connect://是否提醒已连接到wifi
                autoConnect();
                break;
        }
    }

    /**
     * Turning the reminder on is stored at once. Turning it off flips only the field, and the
     * image and the stored value stay on until the dialog is confirmed.
     */
    private void autoConnect()
    {
        isAuto = !isAuto;
        if (isAuto)
        {
            auto_connect.setImageResource(R.drawable.on_btn);
            AppConfig.getIntance().setConnectMsg(true);
        } else
        {
            final MessageDialog dialog = new MessageDialog(mContext);
            dialog.setTitle("提示");
            dialog.setMessage("关闭后，将不再提醒已连接到爱蹭网wifi");
            dialog.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Confirming stores false and shows the off image, which keeps the field, the
                    // image and AppConfig consistent.
                    dialog.dismiss();
                    auto_connect.setImageResource(R.drawable.off_btn);
                    AppConfig.getIntance().setConnectMsg(false);
                }
            });
            dialog.setCancleOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    // Cancelling restores the field, image and stored value to on, undoing the
                    // flip made above.
                    isAuto = true;
                    auto_connect.setImageResource(R.drawable.on_btn);
                    AppConfig.getIntance().setConnectMsg(true);
                }
            });
            // Back or a tap outside leaves the switch on, as the cancel button does.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface d)
                {
                    // Only the field needs restoring here, because the image and AppConfig were
                    // never changed to off.
                    isAuto = true;
                }
            });
            dialog.show();
        }
    }

    private void switchFlowOnOff()
    {
        // Data-saving mode is stored immediately on each tap, with no confirmation.
        isFlowOnOff = !isFlowOnOff;
        AppConfig.getIntance().setFlowOnOff(isFlowOnOff);
        setSwitchIvResource(ivFlowOnOff, isFlowOnOff);
    }

    private void switchImgOnOff()
    {
        isImgOnOff = !isImgOnOff;
        AppConfig.getIntance().setNoImg(isImgOnOff);
        setSwitchIvResource(ivImgOnOff, isImgOnOff);
    }
}
