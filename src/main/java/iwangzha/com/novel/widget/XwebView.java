/*
 * WebView that records the last touch point in view pixels and exposes itself to page scripts as
 * "android". It forwards each postMessage call as a Message carrying method, params and callback
 * strings to a NovelJsHandler built for the fragment given to addJsBridge.
 */
package iwangzha.com.novel.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.novel.ad.NovelJsHandler;

/**
 * SDK 使用的 WebView：记录最后一次触摸的位置，并把 H5 页面的调用交给 NovelJsHandler
 */
public class XwebView extends WebView {
    public int touchX;
    public int touchY;
    public NovelJsHandler jsHandler;

    public XwebView(Context context) {
        super(context);
    }

    public XwebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 页面通过 window.android.postMessage(method, params, callback) 调用
     */
    public void addJsBridge(Fragment fragment) {
        // The handler is created before the interface is exposed, so postMessage always finds
        // jsHandler set.
        jsHandler = new NovelJsHandler(fragment, this);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "android");
    }

    @JavascriptInterface
    public void postMessage(String method, String params, String callback) {
        Message message = jsHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("method", method);
        bundle.putString("params", params);
        bundle.putString("callback", callback);
        message.setData(bundle);
        jsHandler.sendMessage(message);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Updated on every event, including moves and lifts, and truncated to whole pixels; both
        // values are 0 before the first touch.
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        // Passing the event on keeps normal scrolling and clicks working.
        return super.onTouchEvent(event);
    }

    public int getTouchX() {
        return touchX;
    }

    public int getTouchY() {
        return touchY;
    }
}
