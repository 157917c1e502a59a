package com.tencent.tmsecure.dksdk.util;

/**
 * Receives ad lifecycle events forwarded by DownloadListenerManage. Only one implementation is
 * registered at a time, and events arriving with none set are dropped.
 */
public interface DkAppDownloadListener {
	
	/**
	 * ad loading failed
	 * @param error
	 * @param adId
	 */
	public void onLoadFail(String adId, String error);
	
	/**
	 * ad finished download
	 * @param adId
	 * @param url
	 */
	public void onDownloadFinished(String adId, String url);
	
	/**
	 * ad finished installation
	 * @param adId
	 * @param url
	 */
	public void onInstalled(String adId, String url);
	
	
	/**
	 * ad played
	 * @param adId
	 */
	public void onPlayed(String adId);
	
	
	/**
	 * after awaking up 
	 * @param code
	 */
	public void onAwakened(int code);
	
		
	/**
	 * when clicking on the ad
	 * @param adId
	 * @param url
	 */
	public void onAdClick(String adId, String url);
	
	/**
	 * close ad
	 * @param adId
	 * @param success
	 * @param url
	 * @param ad
	 */
	public void onClosed(String adId, boolean success, String url, String ad);
	
	/**
	 * ad shows 
	 * @param adId
	 * @param url
	 */
	public void onShow(String adId, String url);

}
