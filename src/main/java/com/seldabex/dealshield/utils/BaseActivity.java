/*
 * Activity base whose onCreate gives subclasses a public API built from this activity, unless one
 * has already been set.
 */
package com.seldabex.dealshield.utils;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.seldabex.dealshield.API.API;

public class BaseActivity extends ActionBarActivity {

	public API api;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(this.api == null) {
			this.api = new API(this);
		}
	}

}
