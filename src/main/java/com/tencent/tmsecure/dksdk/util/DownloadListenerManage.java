/*
 * Relays ad lifecycle events (show, close, play, click, load failure, download finished, install,
 * awaken) from one eagerly created singleton to a single DkAppDownloadListener. Setting a listener
 * replaces the previous one, and every forwarding method silently drops the event while no
 * listener is set.
 */
package com.tencent.tmsecure.dksdk.util;

public class DownloadListenerManage {
	
	public DkAppDownloadListener mListener;
	
	private static DownloadListenerManage manager = new DownloadListenerManage();

	private DownloadListenerManage() {
	}

	public static DownloadListenerManage getInstance() {
		return manager;
	}
	
	/**
	 * Passing null unregisters; the field is also public, so it can be replaced directly.
	 */
	public void setDownStateListener(DkAppDownloadListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * Returns null when nothing has been registered.
	 */
	public DkAppDownloadListener getDkAppDownloadLister() {
		return mListener;
	}
	
	public void onShow(String adId, String url) {
		if (mListener != null) { 
			mListener.onShow(adId, url);
		}
	}
	
	public void onClosed(String adId, boolean success , String url, String ad) {
		if (mListener != null) { 
			mListener.onClosed(adId, success, url, ad);
		}
	}
	
	public void onPlayed(String adId) {
		if (mListener != null) { 
			mListener.onPlayed(adId);
		}
	}
	
	public void onAdClick(String id, String url) {
		if (mListener != null) { 
			mListener.onAdClick(id, url);
		}
	}
	
	public void onLoadFail(String id, String error) {
		if (mListener != null) { 
			mListener.onLoadFail(id, error);
		}
		
	}
	
	public void onDownloadFinished(String id, String url) {
		if (mListener != null) { 
			mListener.onDownloadFinished(id, url);
		}
		
	}
	
	public void onInstalled(String adInfo, String state) {
		if (mListener != null) { 
			mListener.onInstalled(adInfo, state);
		}
	}
	
	public void onAwakened(int code) {
		if (mListener != null) { 
			mListener.onAwakened(code);
		}
	}

}
