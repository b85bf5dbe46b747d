/*
 * Passes the launching intent to a CustomUrlBridgeController, asks it to resolve the intent's
 * target, and then finishes at once without setting any layout of its own.
 */
package com.velrono.android.activity;

import android.os.Bundle;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.manager.CustomUrlBridgeController;
import com.velrono.android.util.ActivityHelper;

public class CustomUrlBridgeActivity extends BaseSherlockActivity {

    private CustomUrlBridgeController engine;
    final ActivityHelper mActivityHelper = ActivityHelper.createInstance(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        engine = new CustomUrlBridgeController(this, getIntent());
        engine.getIntentTarget();
        finish();
    }
}
