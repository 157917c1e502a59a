/*
 * Callback with a single method that receives an integer awaken code.
 */
package com.tencent.tmsecure.dksdk.listener;

public interface TrialPlayloadListener {
	
	public void onAwaken(int code);

}
