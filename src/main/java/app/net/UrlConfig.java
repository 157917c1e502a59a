/*
 * Holds the SDK's endpoints as mutable statics shared across the app. domain starts empty and is
 * set at runtime by DomainInitCallback, and HomePageLoader then puts novelPath after it to build
 * the home page URL.
 */
package app.net;

public class UrlConfig {

    /**
     * 服务端下发的域名
     */
    public static String domain="";
    /**
     * 基础URl
     */
    public static String baseUrl = "https://api.novel-sdk.example/";
    /**
     * 获取新域名
     */
    public static String geDomainKey = "geDomain";
    public static String sdkApplication = "sdkapplaction";
    /**
     * 首页路径
     */
    public static String novelPath = "/novel";
    /**
     * Most paths start with "/", but launchPath does not, so callers joining it to a host must add
     * the separator.
     */
    public static String sdkPath = "/novel-sdk";
    /**
     * 首页轮播
     */
    public static String bannerPath = "/banner/recommendSdkAd";
    /**
     * 推广广告
     */
    public static String launchPath = "saasAdvert/launch";
    /**
     * 日志上报
     */
    public static String logPath = "/userLog/saLog";
    /**
     * 数据埋点
     */
    public static String stayTimePath="/userLog/stayTime";
}
