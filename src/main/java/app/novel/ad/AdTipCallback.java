/*
 * Single callback that tells the listener whether the reading ad tip should show expanded.
 */
package app.novel.ad;

/**
 * 阅读广告提示的状态回调
 */
public interface AdTipCallback {
    void applyStatus(boolean showExpanded);
}
