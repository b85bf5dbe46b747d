package com.velrono.android.dynamic;

/**
 * The steps of the dynamic code update.
 */
public enum CurrentState {
	STATE_DOWNLOAD,
	STATE_VALIDATION
}
