/*
 * Caches the app key, secret key and user id in static fields and persists them through PrefStore,
 * so values set once survive a process restart. The getters read storage only while the cached
 * field is empty.
 */
package app.ad;

import android.text.TextUtils;

import iwangzha.com.novel.manager.NovelSdk;

/**
 * 配置类
 */
public class AppConfig {
    public static String appKey;
    public static String secretKey;
    public static String userId;

    public static String getAppKey(){
        if(TextUtils.isEmpty(appKey)){
            // Needs NovelSdk to have a context. If the stored value is also empty, every call goes
            // back to storage and returns empty again.
            appKey = PrefStore.getInstance(NovelSdk.getContext()).getString("app_key");
        }
        return appKey;
    }

    public static String getSecretKey(){
        if(TextUtils.isEmpty(secretKey)){
            secretKey = PrefStore.getInstance(NovelSdk.getContext()).getString("secret_key");
        }
        return secretKey;
    }

    public static void setUserId(String userId){
        AppConfig.userId = userId;
        PrefStore.getInstance(NovelSdk.getContext()).putString("user_id", userId);
    }

    public static void setAppKey(String appKey) {
        AppConfig.appKey = appKey;
        PrefStore.getInstance(NovelSdk.getContext()).putString("app_key", appKey);
    }

    public static void setSecretKey(String secretKey) {
        AppConfig.secretKey = secretKey;
        PrefStore.getInstance(NovelSdk.getContext()).putString("secret_key", secretKey);
    }
}
