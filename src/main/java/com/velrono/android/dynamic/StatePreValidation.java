/*
 * Validation step of the update state machine: next() succeeds only when the downloaded jar's MD5
 * matches the one in DynamicInfo and the info is then saved to disk, where setDynamicLoader later
 * reads it; rollBack() deletes the jar.
 */
package com.velrono.android.dynamic;

import android.content.Context;

public class StatePreValidation implements IState {

	private Context context;
	private DynamicInfo dynamicInfo;
	
	public StatePreValidation(Context context, DynamicInfo dynamicInfo) {
		
		this.context = context;
		this.dynamicInfo = dynamicInfo;
	}
	
	@Override
	public void rollBack() {
		
		if (dynamicInfo != null) {
			FileOperate.deleteFile(dynamicInfo.getFileName(), context);
		}
	}

	@Override
	public boolean next() {
		
		if (dynamicInfo != null 
				&& checkDynamicFile(dynamicInfo)) {
			
			// The info is saved only after the hash matches, so a bad jar is never recorded as
			// current.
			return updateDynamicInfo(dynamicInfo);
		}
		return false;
	}

	@Override
	public CurrentState getCurrentState() {
		
		return CurrentState.STATE_VALIDATION;
	}
	
	/**
	 * check the dynamic file md5
	 */
	private boolean checkDynamicFile(DynamicInfo info) {
		
		String filePath = DynamicUtils.getDynamicFilePath(context, info.getFileName());
		return DynamicUtils.compareMD5(info.getMd5(), filePath);
	}
	
	/**
	 * save the dynamic info, delete the dynamic file if saving fails
	 */
	private boolean updateDynamicInfo(DynamicInfo info) {
	
		String path = FileOperate.getDynamicInfoPath(context);
		boolean flag = FileOperate.saveSerializableObj(info, path);
		// A failed save also deletes the jar, so no file remains without saved info pointing to
		// it.
		if (!flag) {						
			FileOperate.deleteFile(info.getFileName(), context);
		} else {
			return true;
		}
		
		return false;
	} 
}
