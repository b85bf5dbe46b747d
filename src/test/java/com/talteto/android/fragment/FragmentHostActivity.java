package com.talteto.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/** A plain host for a fragment that nothing in the app hosts: the extra "fragment" names its class. */
public class FragmentHostActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra("fragment"));
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "hosted").commit();
	}

	public Fragment hosted() {
		return getSupportFragmentManager().findFragmentByTag("hosted");
	}
}
