/*
 * Holds one process-wide TrialPlayloadListener in an eagerly created singleton and forwards awaken
 * codes to it, dropping them while no listener is set.
 */
package com.tencent.tmsecure.dksdk.listener;

public class TrialPlayListenerManage {
	
	public TrialPlayloadListener mListener;
	
	private static TrialPlayListenerManage manager = new TrialPlayListenerManage();

	private TrialPlayListenerManage() {
	}

	public static TrialPlayListenerManage getInstance() {
		return manager;
	}
	
	public void setTrialPlayListener(TrialPlayloadListener listener) {
		this.mListener = listener;
	}
	
	public void onAwakened(int code) {
		if (mListener != null) {
			mListener.onAwaken(code);
		}
	}

}
