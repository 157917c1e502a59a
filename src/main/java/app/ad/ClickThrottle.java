/*
 * Rejects clicks that arrive within 1500 ms of the last accepted one.
 */
package app.ad;

/**
 * 点击事件工具类
 */
public class ClickThrottle {
    public static long lastClickTime;

    /**
     *
     * @return 是否允许点击
     */
    public static boolean allowClick(){
        long currentTime = System.currentTimeMillis();
        // Rejected clicks do not move lastClickTime. Example: a click accepted at 10000 ms causes
        // one at 11000 to be refused, while one at 11600 is accepted.
        if(currentTime - lastClickTime < 1500) return false;

        lastClickTime = currentTime;
        return true;
    }
}
