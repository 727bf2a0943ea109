/*
 * Fragment base that builds a public API from its host in onCreate, so the host must be a
 * BaseActivity or the cast fails; finish pops the back stack.
 */
package com.seldabex.dealshield.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.seldabex.dealshield.API.API;

public class BaseFragment extends Fragment {

	public com.seldabex.dealshield.API.API api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		if(this.api == null) {
			this.api = new API((BaseActivity) getActivity());
		}
	}

	public void finish() {
		getActivity().getSupportFragmentManager().popBackStack();
	}
}
