package app.ad;

import android.text.TextUtils;

import app.net.UrlConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlUtils {

    public static String decodeUrl(String url) {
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
        String token = UrlConfig.token;
        if(TextUtils.isEmpty(token)) return "";
        if(token.startsWith("http://") || token.startsWith("https://")){
            String[] split = token.split("://");
            if(split!= null && split.length == 2){
                token = split[1];
                return token;
            }
        }
        return token;
    }
}
