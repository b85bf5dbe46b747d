/*
 * Shows a waiting screen, then opens ApplyForDarenActivity with the same id and closes itself.
 * This happens three seconds after opening or on a tap of the go button, whichever comes first.
 * gotoMamaResult is the shared exit path, and the hasGo flag makes sure it launches at most once.
 */
package com.talteto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bellara.android.apps.R;
import com.velrono.android.activity.base.BaseSherlockActivity;

/**
 * 审核中页面界面
 * 
 */
public class ApplyForResultActivity extends BaseSherlockActivity
{
	private boolean	hasGo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_applydarenresult);

		View back = findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				// Setting the flag stops the still-pending delayed call from opening the next
				// screen after the user has already left.
				hasGo = true;
			}
		});

		final String mmId = getIntent().getStringExtra("daren_mama_id");
		back.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				gotoMamaResult(mmId);
			}
		}, 3000);

		View go = findViewById(R.id.txt_go);
		go.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				gotoMamaResult(mmId);
			}
		});
	}

	void gotoMamaResult(String mmId)
	{
		// The timer and the button both call this, so whichever comes first opens the next screen
		// and the later call does nothing.
		if (!hasGo && !isFinishing())
		{
			hasGo = true;
			Intent it = new Intent(ApplyForResultActivity.this, ApplyForDarenActivity.class);
			it.putExtra("daren_infostate", 1);
			it.putExtra("daren_mama_id", mmId);
			startActivity(it);
			finish();
		}
	}
}
