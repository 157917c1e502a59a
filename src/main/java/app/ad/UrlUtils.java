/*
 * Small URL helpers: UTF-8 percent-decoding, and the configured domain with its http or https
 * scheme removed.
 */
package app.ad;

import android.text.TextUtils;

import app.net.UrlConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlUtils {

    public static String decodeUrl(String url) {
        // Empty input and an encoding failure both return an empty string, never null.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getBaseHost(){
        String domain = UrlConfig.domain;
        if(TextUtils.isEmpty(domain)) return "";
        if(domain.startsWith("http://") || domain.startsWith("https://")){
            String[] split = domain.split("://");
            if(split!= null && split.length == 2){
                domain = split[1];
                return domain;
            }
        }
        return domain;
    }
}
