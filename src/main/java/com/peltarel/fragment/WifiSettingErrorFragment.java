/*
 * Shows the network-error layout with its default hint. Its reload button calls reLoadEvent on the
 * BaseFragment that MainActivity returns for index 2, the same target WifiPwdErrorFragment uses.
 */
package com.peltarel.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltarel.baseactivity.BaseFragment;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;

public class WifiSettingErrorFragment extends Fragment {

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_network_error, null);
        // Resolved once, when the view is created; this assumes the host is MainActivity and that
        // index 2 holds a BaseFragment.
        final BaseFragment backEntry = (BaseFragment) ((MainActivity) getActivity()).getCurrentFragment(2);
        v.findViewById(R.id.network_rror_fragment_reload).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backEntry.reLoadEvent();
            }
        });
        return v;
    }
}
