/*
 * Shows a network-error layout whose reload button asks a fragment of the hosting MainActivity to
 * reload. That fragment is fetched once, with getCurrentFragment(1), when the view is created, and
 * each click calls its reLoadEvent.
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

public class WifiVendorErrorFragment extends Fragment{
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_network_error, null);
		// Both casts require the host to be MainActivity and that fragment to be a BaseFragment.
		final BaseFragment backEntry=(BaseFragment) ((MainActivity)getActivity()).getCurrentFragment(1);
		v.findViewById(R.id.network_rror_fragment_reload).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						backEntry.reLoadEvent();
					}
				});
		return v;
	}
}
