package com.peltarel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltarel.view.R;

/**
 * 注册最后一步: registration is done. Shows the registered phone (argument "phone"); the login
 * button goes through the host activity's onClick, which calls its goLogin.
 */
public class RegisterFourFrg extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.frg_register_four, container, false);
		String phone = getArguments().getString("phone");
		TextView tvPhone = (TextView) view.findViewById(R.id.tv_register_four_phone);
		tvPhone.setText(getString(R.string.register_four_phone, phone));
		view.findViewById(R.id.btn_register_four_login).setOnClickListener(
				(View.OnClickListener) getActivity());
		return view;
	}
}
