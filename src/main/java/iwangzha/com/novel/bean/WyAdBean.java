/*
 * Serializable ad description parsed from JSON and passed between activities as an intent extra.
 * It carries the reward video URL, the end-page HTML, tracking URL lists and click macro values.
 */
package iwangzha.com.novel.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.util.List;

/**
 * H5 页面传来的广告
 */
public class WyAdBean implements Serializable {
    public int adShowType;
    public String deepLink;
    public String downloadUrl;
    public List<String> impTrack;
    public List<String> clkTrack;
    public List<String> dpTrackers;
    /**
     * 激励视频：视频地址、播放完成后展示的页面（HTML）和各事件的上报链接
     */
    public String videoUrl;
    public String endPageHtml;
    public List<String> videoLoadedUrlList;
    public List<String> muteUrlList;
    public List<String> unmuteUrlList;
    public List<String> videoCloseUrlList;
    public int width;
    public int height;
    /**
     * 点击坐标与时间，用于替换上报链接中的宏
     */
    public String touchX;
    public String touchY;
    public String clickTimes;

    /**
     * 解析失败时返回 null
     */
    public static WyAdBean fromJson(String json) {
        try {
            // JsonSyntaxException extends JsonParseException, so malformed text returns null;
            // valid JSON with missing keys still gives an object with null and 0 fields.
            return new Gson().fromJson(json, WyAdBean.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
