/*
 * Sends ad tracking pings: each URL in a list is passed to HttpUtils.request with an empty second
 * argument and null for the last two. reportUrls first fills click macros from a WyAdBean through
 * replaceMacros, while reportUrlsSimple sends the URLs unchanged. A null list is only logged, and
 * an empty list logs a count of 0 and sends nothing.
 */
package app.net;

import app.ad.Logger;

import iwangzha.com.novel.bean.WyAdBean;

import java.util.ArrayList;
import java.util.List;

public class TrackUtil {


    /**
     * 上报数据
     */
    public static void reportUrls(List<String> urls, WyAdBean bean) {
        if (urls == null) {
            Logger.logDebug( "download---上报---链接为空" );
            return;
        }
        Logger.logDebug("download---上报---链接数量：" + urls.size());
        for (int i = 0; i < urls.size(); i++) {
          // Each URL is rewritten separately, so a list can mix templated and plain links.
          String url = replaceMacros( urls.get(i), bean);
            HttpUtils.request(url, "", null,null);
        }
    }
    /**
     * 上报数据
     */
    public static void reportUrlsSimple(List<String> urls) {
        if (urls == null){
            Logger.logDebug( "download---上报---链接为空" );
            return;
        }
        Logger.logDebug( "download---上报---链接数量：" + urls.size() );
        for (int i = 0; i < urls.size(); i++) {
            HttpUtils.request(urls.get(i), "", null,null);
        }
    }
    /**
     * 替换动态变量，合成请求链接
     */
    public static String replaceMacros(String url, WyAdBean entity) {
        Logger.logDebug("download---上报--oldUrl---"+url);
        // keyList and valueList are parallel: the macro at index i is replaced by the value at the
        // same index, so both lists must keep the same order and length.
        List<String> keyList = new ArrayList<>();
        keyList.add( "__DOWN_X__" );
        keyList.add( "__DOWN_Y__" );
        keyList.add( "__WIDTH__" );
        keyList.add( "__HEIGHT__" );
        keyList.add( "__UP_X__" );
        keyList.add( "__UP_Y__" );
        keyList.add( "__EVENT_TIME_START__" );
        keyList.add( "__EVENT_TIME_END__" );

        List<String> valueList = new ArrayList<>();
        valueList.add(entity.touchX);
        valueList.add(entity.touchY);
        // Width and height are halved with integer division, e.g. width 1081 gives "540".
        valueList.add(String.valueOf(entity.width / 2));
        valueList.add(String.valueOf(entity.height / 2));
        // The up position reuses the touch point, and later both the start and end event times
        // reuse clickTimes, so each pair gets identical values.
        valueList.add(entity.touchX);
        valueList.add(entity.touchY);
        valueList.add(entity.clickTimes);
        valueList.add(entity.clickTimes);
        for (int i = 0; i < keyList.size(); i++) {
            // A macro is only replaced when it is present, so a null bean field matters only if
            // its macro is in the URL; there String.replace would throw a NullPointerException.
            if (url.contains(keyList.get(i))) {
                url = url.replace(keyList.get(i), valueList.get(i));
            }
        }
        Logger.logDebug("download---上报--newUrl---"+url);
        return url;
    }
}
