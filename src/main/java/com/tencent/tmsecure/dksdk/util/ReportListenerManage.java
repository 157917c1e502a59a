/*
 * Singleton relay that forwards ad report events (shows, clicks, download taps, finished
 * downloads, installs, app activity, awakenings) to one ReportListener. The last listener set
 * wins, and each method does nothing while none is set.
 */
package com.tencent.tmsecure.dksdk.util;

import com.tmsdk.module.ad.StyleAdEntity;

public class ReportListenerManage {
	
	public ReportListener mListener;
	
	private static ReportListenerManage manager = new ReportListenerManage();

	private ReportListenerManage() {
	}

	public static ReportListenerManage getInstance() {
		return manager;
	}
	
	/**
	 * Replaces any earlier listener; null turns all forwarding into no-ops.
	 */
	public void setReportListener(ReportListener listener) {
		this.mListener = listener;
	}
	
	public void onShow(int num) {
		if (mListener != null) { 
			mListener.onShow(num);
		}
	}
	
	public void onAdClick(String url) {
		if (mListener != null) { 
			mListener.onAdClick(url);
		}
	}
	
	public void onDown(String url) {
		if (mListener != null) { 
			mListener.onDown(url);
		}
	}
	public void onDownloadFinished(String url, String num) {
		if (mListener != null) { 
			mListener.onDownloadFinished(url, num);
		}
		
	}
	
	public void onInstalled(String url) {
		if (mListener != null) { 
			mListener.onInstalled(url);
		}
	}
	
	public void onAppActive(String url) {
		if (mListener != null) { 
			mListener.onAppActive(url);
		}
	}
	
	/**
	 * packageName is passed through unchanged as the listener's second string argument.
	 */
	public void onAwakened(StyleAdEntity styleAdEntity, String packageName) {
	 	if (mListener != null) { 
	 		mListener.onAwakened(styleAdEntity, packageName);
	}
 }
}
