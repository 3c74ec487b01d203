package com.peltarel.baseactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltarel.view.R;

/**
 * "Network error" page of a BaseActivity (added under the tag "networkerror"). Its reload button
 * calls the host's reLoadEvent, which removes this page once the network is back.
 */
public class NetWorkErrorFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_network_error, container, false);
		v.findViewById(R.id.network_rror_fragment_reload).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						((BaseActivity) getActivity()).reLoadEvent();
					}
				});
		return v;
	}
}
