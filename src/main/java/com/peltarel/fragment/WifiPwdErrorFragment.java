/*
 * Shows the network-error layout with a hint that mobile data or Wi-Fi is off and a button
 * labelled for turning on Wi-Fi. A tap changes the label to a progress message and asks
 * MainActivity's fragment at index 2 to reload. The public setters let other code change the label
 * afterwards.
 */
package com.peltarel.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.peltarel.baseactivity.BaseFragment;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;

// wifi未开启时显示的界面
public class WifiPwdErrorFragment extends Fragment {

    /**
     * Assigned only in onCreateView, so the setBtnReloadText methods must not be called before the
     * view exists.
     */
    private Button btnReload;

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_network_error, null);
        ((TextView) v.findViewById(R.id.tv_network_error_hint)).setText("手机没有开启数据流量/WiFi，请开启后使用");
        // Looked up once, when the view is created; this assumes the host is MainActivity and that
        // index 2 holds a BaseFragment.
        final BaseFragment backEntry = (BaseFragment) ((MainActivity) getActivity()).getCurrentFragment(2);
        btnReload = (Button) v.findViewById(R.id.network_rror_fragment_reload);
        btnReload.setText(R.string.s_go_open_wifi);
        v.findViewById(R.id.network_rror_fragment_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is changed before reLoadEvent runs, so the user sees feedback while
                // the reload starts.
                setBtnReloadText("正在开启Wifi,请稍后...");
                backEntry.reLoadEvent();
            }
        });
        return v;
    }

    /**
     * Replaces the button label; for example, a caller can put back the original text once a
     * reload has finished.
     */
    public void setBtnReloadText(String text) {
        btnReload.setText(text);
    }

    public void setBtnReloadText(int res) {
        btnReload.setText(res);
    }
}
