/*
 * Turns JSON strings into bean objects: a generic code/message/data envelope, and a settings
 * object with ad visibility flags, dialog texts, credit values and a play time. Each method
 * returns null for null or empty input and copies only keys that are present and not JSON null. On
 * any parse error it returns the object with whatever fields were set before the failure.
 */
package com.tencent.tmsecure.dksdk.util;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.tmsecure.dksdk.Bean.ResponseInfo;
import com.tencent.tmsecure.dksdk.Bean.SetInfo;
import com.tencent.tmsecure.dksdk.Bean.ShowAdInfo;

import org.json.JSONObject;

public class DataParseComm {

	public static ResponseInfo parseResponseInfo(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		ResponseInfo info = new ResponseInfo();
		try { 
			JSONObject object = new JSONObject(json); 
			
			// Absent and JSON-null keys are both skipped, so the bean keeps its own default; e.g.
			// {"code":0,"msg":"ok"} yields status 0 and message "ok" with no result set.
			if (!object.isNull("code")) {
				int code = object.getInt("code"); 
				info.setStatus(code);
			}
			
			if (!object.isNull("msg")) {
				String msg = object.getString("msg"); 
				info.setMessage(msg);
			}
			
			if (!object.isNull("data")) {
				// getString coerces non-string values to text, so a nested object or array under
				// data arrives as its JSON text for a later parse.
				String data = object.getString("data"); 
				info.setResult(data);
			}
			
		} catch (Exception e) {
			// The partly filled info is still returned, not null, so callers cannot tell a failed
			// parse from a sparse response.
			Log.e("TAG", "---------- DataParseComm getMessage  =" + e.getMessage());
			e.printStackTrace();
		}
		return info;
	}
	
	public static SetInfo parseSetInfo(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		SetInfo info = new SetInfo();
		try {
			JSONObject object = new JSONObject(json);
			if (!object.isNull("show_ad")) {
				int show_ad = object.getInt("show_ad");
				info.setShowAd(show_ad);
			}
			
			if (!object.isNull("show_ad_detail")) {
				ShowAdInfo showAdInfo = new ShowAdInfo();
				
				// Reading the detail as a string and parsing it again accepts it either as a
				// nested object or as a string holding JSON.
				String show_ad_detail = object.getString("show_ad_detail");
				JSONObject detailObj = new JSONObject(show_ad_detail);
				if (!detailObj.isNull("app")) {
					int app = detailObj.getInt("app");
					showAdInfo.setAppshow(app);
				}
				
				if (!detailObj.isNull("coupon")) {
					int coupon = detailObj.getInt("coupon");
					showAdInfo.setCouponshow(coupon);
				}
				
				if (!detailObj.isNull("h5")) {
					int h5 = detailObj.getInt("h5");
					showAdInfo.setH5show(h5);
				}
				
				if (!detailObj.isNull("video")) {
					int video = detailObj.getInt("video");
					showAdInfo.setVideoshow(video);
				}
				info.setShowAdInfo(showAdInfo);
			}
			
			if (!object.isNull("show_transfer_dialog")) {
				int show_transfer_dialog = object.getInt("show_transfer_dialog");
				info.setShow_transfer_dialog(show_transfer_dialog);
			}
			
			if (!object.isNull("alert_txt_one")) {
				String alert_txt_one = object.getString("alert_txt_one");
				info.setAlertTxtOne(alert_txt_one);
			}
			
			if (!object.isNull("alert_txt_two")) {
				String alert_txt_two = object.getString("alert_txt_two");
				info.setAlertTxtSecond(alert_txt_two);
			}
			
			if (!object.isNull("credit_points")) {
				int credit_points = object.getInt("credit_points");
				info.setPoint(credit_points);
			}
			
			if (!object.isNull("credit_unit")) {
				String credit_unit = object.getString("credit_unit");
				info.setCcreditName(credit_unit);
			}
			
			if (!object.isNull("play_time")) {
				int play_time = object.getInt("play_time");
				info.setPlayTime(play_time);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return info;
	}
}
