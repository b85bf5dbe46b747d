package com.velrono.android.dynamic;

/**
 * One step of the dynamic code update run by {@link DynamicFacade}.
 */
public interface IState {

	/** undo what the step left behind after it failed */
	void rollBack();

	/** run the step; false stops the update */
	boolean next();

	CurrentState getCurrentState();
}
