/*
 * Builds the query strings and parameter maps for the SDK's requests: signed credentials, device
 * details, ad slot data and log entries. Device facts come from the app.ad helpers, from static
 * FlagBean fields and from Build constants. Most builders finish with removeEmptyValues, so a null
 * or empty value leaves its key out of the map instead of sending it blank. The signed builders
 * read the clock themselves, so each call yields a fresh timestamp and sign.
 */
package app.net;

import app.ad.AppInfoUtil;
import app.ad.CarrierUtil;
import app.ad.DeviceUtils;
import app.ad.NetworkUtil;
import app.ad.PrefStore;
import app.ad.ScreenUtil;
import app.ad.SignUtils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import iwangzha.com.novel.bean.FlagBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

    /**
     * 构建带签名的查询字符串（用于 GET 请求）
     */
    public static String buildSignedQuery(String appKey, String appSecret, String consumerId, String advertId) {
        // The clock is read once and this single value is both signed and sent, so the timestamp
        // in the query always matches the one the sign was computed from.
        long timestamp = System.currentTimeMillis();
        String sign = SignUtils.buildSign(appSecret, appKey, timestamp, consumerId);
        // Values are joined in as they are, with no encoding; a null argument becomes the text
        // "null" through Java string concatenation, e.g. a null advertId yields "&deviceId=null".
        return "?appKey=" + appKey +
                "&timestamp=" + timestamp +
                "&consumerId=" + consumerId +
                "&sign=" + sign +
                "&deviceId=" + advertId;
    }
    /**
     * 设备信息参数
     */
    public   static Map<String, String> buildDeviceParams(Context mContext, String appKey, String secret, String consumerId, String advertId) {
        Map<String, String> params = new HashMap<>( 20 );
        long timestamp = System.currentTimeMillis();
        params.put( "appKey", appKey );
        params.put( "timestamp", String.valueOf( timestamp ) );
        params.put( "consumerId", consumerId );
        // As in buildSignedQuery, the sign covers the same timestamp that was stored above, so the
        // two map entries stay consistent.
        String sign = SignUtils.buildSign( secret, appKey, timestamp, consumerId );
        params.put( "sign", sign );
        params.put( "deviceId", advertId );
        params.put( "packageName", mContext.getPackageName() );
        params.put( "appName", AppInfoUtil.getAppName( mContext ) );
        // requestSource is "2" when NetworkUtil.isRestricted reports true and "1" otherwise;
        // deviceType below follows the same pattern, with "2" for large screens.
        params.put( "requestSource", NetworkUtil.isRestricted( mContext ) ? "2" : "1" );
        params.put( "authRoot", NetworkUtil.isAuthRooted() ? "1" : "0" );
        params.put( "network", DeviceUtils.getNetworkType( mContext ) );
        params.put( "deviceType", DeviceUtils.isLargeScreen( mContext ) ? "2" : "1" );
        params.put( "os", "android" );
        params.put( "imei", DeviceUtils.getImei( mContext ) );
        params.put( "oaid", FlagBean.oaId );
        params.put( "brand", Build.BRAND );
        params.put( "model", Build.MODEL );
        params.put( "osVersion", Build.VERSION.RELEASE );
        params.put( "carrier", CarrierUtil.getCarrier( mContext ) );
        params.put( "mac", DeviceUtils.getMacAddress( mContext ) );
        params.put( "userAgent", DeviceUtils.getUserAgent( mContext ) );
        // IP is the value cached in PrefStore under the key "IP", not a fresh lookup, and it is
        // only added when a context is present.
        if (mContext != null) params.put( "ip", PrefStore.getInstance( mContext ).getString( "IP" ) );
        // Any entry whose value came back null or empty is dropped here; e.g. if FlagBean.oaId is
        // still unset, the map has no "oaid" key at all.
        removeEmptyValues( params );
        return params;
    }

    /**
     * 日志参数
     */
    public   static Map<String, String> buildLogParams(int status, String advertId, String consumerId, String appKey) {
        // The numeric status is sent as logType, while bizType is always "1" for these log
        // entries.
        Map<String, String> params = new HashMap<>( 5 );
        params.put( "bizType", "1" );
        params.put( "logType", String.valueOf( status ) );
        params.put( "id", advertId );
        params.put( "consumerId", consumerId );
        params.put( "appKey", appKey );
        removeEmptyValues( params );
        return params;
    }

    /**
     * 设备参数
     */
    public   static Map<String, String> buildDeviceInfo(Context mContext) {
        // Covers screen metrics, hardware and network fields plus the FlagBean location values;
        // lat and lon vanish from the result while FlagBean holds them null or empty.
        Map<String, String> params = new HashMap<>( 21 );
        params.put( "imei", DeviceUtils.getImei( mContext ) );
        params.put( "mac", DeviceUtils.getMacAddress( mContext ) );
        params.put( "androidId", DeviceUtils.getAndroidId( mContext ) );
        params.put( "model", Build.MODEL );
        params.put( "screenWidth", String.valueOf( ScreenUtil.getScreenWidth( mContext ) ) );
        params.put( "screenHeight", String.valueOf( ScreenUtil.getScreenHeight( mContext ) ) );
        params.put( "osVersion", Build.VERSION.RELEASE );
        params.put( "deviceType", DeviceUtils.isLargeScreen( mContext ) ? "2" : "1" );
        params.put( "ua", DeviceUtils.getUserAgent( mContext ) );
        params.put( "ppi", String.valueOf( ScreenUtil.getPpi( mContext ) ) );
        params.put( "screenOrientation", ScreenUtil.getOrientation() );
        params.put( "brand", Build.BRAND );
        params.put( "serialNo", DeviceUtils.getAndroidId( mContext ) );
        if (mContext != null) params.put( "ip", PrefStore.getInstance( mContext ).getString( "IP" ) );
        params.put( "connectionType", DeviceUtils.getNetworkType( mContext ) );
        params.put( "operatorType", DeviceUtils.getSimOperator( mContext ) );
        params.put( "vendor", Build.MANUFACTURER );
        params.put( "imsi", DeviceUtils.getSimOperator( mContext ) );
        params.put( "osType", "1" );
        params.put( "lat", FlagBean.LAT );
        params.put( "lon", FlagBean.Lon );
        removeEmptyValues( params );
        return params;
    }

    /**
     * 仅包含 appkey 的参数
     */
    public   static Map<String, String> buildAppKeyParams(String appKey) {
        // removeEmptyValues is not called here, so a null or empty appKey stays in the map as it
        // is.
        Map<String, String> params = new HashMap<>( 1 );
        params.put( "appKey", appKey );
        return params;
    }

    /**
     * 广告请求参数
     */
    public   static Map<String, String> buildAdParams(Context mContext, String advertId, String appKey,
                                                      String consumerId, String adFrom, int positionValue) {
        // advertId is sent twice, under "advertId" and "posId"; orientation, videoType, os and
        // channel are fixed strings rather than device readings.
        Map<String, String> params = new HashMap<>( 24 );
        params.put( "positionValue", String.valueOf( positionValue ) );
        params.put( "advertId", advertId );
        params.put( "adFrom", adFrom );
        params.put( "appKey", appKey );
        params.put( "consumerId", consumerId );
        params.put( "posId", advertId );
        params.put( "network", DeviceUtils.getNetworkType( mContext ) );
        params.put( "imei", DeviceUtils.getImei( mContext ) );
        params.put( "androidId", DeviceUtils.getAndroidId( mContext ) );
        params.put( "oaid", FlagBean.oaId );
        params.put( "brand", Build.BRAND );
        params.put( "model", Build.MODEL );
        params.put( "os", "android" );
        params.put( "osVersion", Build.VERSION.RELEASE );
        params.put( "carrier", CarrierUtil.getCarrier( mContext ) );
        params.put( "mac", DeviceUtils.getMacAddress( mContext ) );
        params.put( "userAgent", DeviceUtils.getUserAgent( mContext ) );
        params.put( "orientation", "1" );
        params.put( "screenWidth", String.valueOf( ScreenUtil.getScreenWidth( mContext ) ) );
        params.put( "screenHeight", String.valueOf( ScreenUtil.getScreenHeight( mContext ) ) );
        params.put( "videoType", "2" );
        params.put( "deviceType", DeviceUtils.isLargeScreen( mContext )?"2":"1" );
        params.put( "channel", "T033" );
        removeEmptyValues( params );
        return params;
    }

    /**
     * 枚举值参数
     */
    public   static Map<String, String> buildPositionParams(String appKey, String consumerId, int positionValue) {
        Map<String, String> params = new HashMap<>( 5 );
        params.put( "appKey", appKey );
        params.put( "consumerId", consumerId );
        params.put( "positionValue", String.valueOf( positionValue ) );
        params.put( "osType", "1" );
        // sdkVersion is a fixed literal here, so it must be kept in step by hand.
        params.put( "sdkVersion", "2.3.9" );
        removeEmptyValues( params );
        return params;
    }

    /**
     * 统一构建 adRequest 参数
     */
    public   static Map<String, String> buildAdRequestParams(String appKey, String consumerId, int positionValue, int adFrom, String advertId) {
        // Unlike buildAdParams, adFrom arrives as an int and is turned into text here, and no
        // device fields are added.
        Map<String, String> params = new HashMap<>();
        params.put( "appKey", appKey );
        params.put( "consumerId", consumerId );
        params.put( "positionValue", String.valueOf( positionValue ) );
        params.put( "adFrom", String.valueOf( adFrom ) );
        params.put( "advertId", advertId );
        removeEmptyValues( params );
        return params;
    }

    /**
     * Works on the caller's map in place, so the map must be mutable; e.g. {a="1", b="", c=null}
     * ends up as {a="1"}.
     */
    public static void removeEmptyValues(Map<String, String> map) {
        List<String> keysToRemove = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String value = entry.getValue();
            // 检查值是否为 null 或空字符串
            if (value == null || (value instanceof String && TextUtils.isEmpty( value ))) {
                keysToRemove.add( entry.getKey() );
            }
        }
        // 删除所有被标记的键
        for (int i = 0; i < keysToRemove.size(); i++) {
            map.remove( keysToRemove.get( i ) );
        }
    }
}
