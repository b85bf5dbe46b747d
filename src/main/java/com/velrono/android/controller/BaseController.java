/*
 * Fills the shared context field from its constructor argument.
 */
package com.velrono.android.controller;

import android.content.Context;

public abstract class BaseController extends AbstractController {

	public BaseController(Context context) {
		this.context = context;
	}
}
