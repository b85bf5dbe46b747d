package com.talteto.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A plain host for a fragment that nothing in the app hosts: the extra "fragment" names its class. */
public class FragmentHostActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra("fragment"));
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "hosted").commit();
	}

	/** Shows a fragment of the class in a new host and returns it, its view made. */
	public static Fragment show(Class<? extends Fragment> type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentHostActivity.class)
				.putExtra("fragment", type.getName());
		return Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get().hosted();
	}

	public Fragment hosted() {
		return getSupportFragmentManager().findFragmentByTag("hosted");
	}
}
