/*
 * Wraps one GET call as a Runnable so it can run on another thread; run() hands the stored base
 * URL, path, params and callback to the HttpUtils singleton with the method fixed to "GET".
 */
package app.net;

import java.util.Map;

// 执行一次 GET 请求的任务
public final class AsyncRequest implements Runnable {
    public final String baseUrl;
    public final String path;
    public final Map params;
    public final ResponseCallback callback;

    public AsyncRequest(String baseUrl, String path, Map params, ResponseCallback callback) {
        this.baseUrl = baseUrl;
        this.path = path;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpUtils.getInstance().doRequest( baseUrl, path, "GET", params, callback );
    }
}
