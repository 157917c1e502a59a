package com.tencent.tmsecure.dksdk.util;

import com.tmsdk.module.ad.StyleAdEntity;

/**
 * Server-reporting callbacks forwarded by ReportListenerManage; at most one implementation
 * receives them.
 */
public interface ReportListener { 
	
	/**
	 * ad shows and reports to the server
	 * @param num
	 */
	public void onShow(int num);
	
	/**
	 * user clicks the ad, reports to the server
	 * @param url
	 */
	public void onAdClick(String url);
	
	/**
	 * count clicking on download, reports to the server
	 * @param url
	 */
	public void onDown(String url);
	
	/**
	 * ad finishes download, reports to the server
	 * @param url
	 * @param num
	 */
	public void onDownloadFinished(String url, String num);
	
	/**
	 * ad finishes installation, reports to the server
	 * @param url
	 */
	public void onInstalled(String url);
	
	/**
	 * ad is running, reports to the server
	 * @param url
	 */
	public void onAppActive(String url);
	
	/**
	 * ad has woken up, reports to the server
	 * @param styleAdEntity
	 * @param num
	 */
	public void onAwakened(StyleAdEntity styleAdEntity, String num);

}
