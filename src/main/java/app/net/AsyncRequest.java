package app.net;

import java.util.Map;

// 执行一次 GET 请求的任务
public final class AsyncRequest implements Runnable {
    public final String path;
    public final String baseUrl;
    public final Map params;
    public final ResponseCallback callback;

    public AsyncRequest(String path, String baseUrl, Map params, ResponseCallback callback) {
        this.path = path;
        this.baseUrl = baseUrl;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpUtils.getInstance().doRequest( path, baseUrl, "GET", params, callback );
    }
}
