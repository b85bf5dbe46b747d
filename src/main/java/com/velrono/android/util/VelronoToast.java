package com.velrono.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 应用内的Toast，makeText沿用android.widget.Toast
 */
public class VelronoToast extends Toast {

	public VelronoToast(Context context) {
		super(context);
	}
}
