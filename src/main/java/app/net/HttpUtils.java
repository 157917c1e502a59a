/*
 * Runs HTTP requests off the main thread and delivers the results on it. The static helpers queue
 * tasks on the shared executor, and doRequest builds the URL, sending GET parameters as a query
 * string and POST parameters as a JSON body. It reads the reply, sorts it into a ResponsBean as
 * JSON, HTML or raw text, and posts it to ResponseHandler, which calls the bean's ResponseCallback
 * on the main looper. The executor and handler are static but created by the constructor, so
 * getInstance must run before either is used; every public helper calls it first.
 */
package app.net;

import app.ad.Logger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import iwangzha.com.novel.bean.ResponsBean;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

    /**
     * Created once by getInstance under a lock on the class.
     */
    public static HttpUtils instance;
    public static ExecutorService executor;
    public static ResponseHandler handler;

    public HttpUtils() {
        handler = new ResponseHandler();
        // With zero core threads and an unbounded queue, the pool starts a thread only when it has
        // none, so queued requests run one at a time in order. That thread exits after 60 idle
        // seconds, and the Integer.MAX_VALUE maximum is never reached.
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>());
    }

    public static HttpUtils getInstance() {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        if (null != executor) {
            executor.execute(runnable);
        }
    }

    public static void postToBase(final String path, final Map<String, String> paramsMap, final ResponseCallback responsCallback) {
        // The domain is read when the task runs, not when it is queued, so a domain set in between
        // is the one used.
        getInstance().execute(() -> {
            if (!TextUtils.isEmpty(UrlConfig.domain)) {
                getInstance().doRequest(UrlConfig.domain, path, "POST", paramsMap, responsCallback);
            } else {
                // An empty domain produces onFailure with an empty code and message, posted to the
                // main thread like any other result.
                handler.post(() -> responsCallback.onFailure("", ""));
            }
        });
    }

    /**
     * Works like postToBase but sends to the given base URL instead of UrlConfig.domain.
     */
    public static void postTo(String baseUrl, String path, final Map<String, String> paramsMap, final ResponseCallback responsCallback) {
        getInstance().execute(() -> {
            if (!TextUtils.isEmpty(baseUrl)) {
                getInstance().doRequest(baseUrl, path, "POST", paramsMap, responsCallback);
            } else {
                handler.post(() -> responsCallback.onFailure("", ""));
            }
        });
    }

    public static void get(String path, final Map<String, String> paramsMap, final ResponseCallback responsCallback) {
        getInstance().execute(() -> {
            if (!TextUtils.isEmpty(UrlConfig.domain)) {
                getInstance().doRequest(UrlConfig.domain, path, "GET", paramsMap, responsCallback);
            } else {
                handler.post(() -> responsCallback.onFailure("", ""));
            }
        });
    }

    public static void request(String url, String path, final Map<String, String> params, final ResponseCallback responsCallback){
        getInstance().execute(new AsyncRequest(url, path, params, responsCallback));
    }

    /**
     * Called on an executor thread. The callback is reached only through handler messages: what 1
     * with a filled bean for HTTP 200, and what 2 for any other status or an IOException.
     */
    public void doRequest(String baseUrl, String path, String method, final Map<String, String> params, final ResponseCallback responsCallback) {
        final ResponsBean responsBean = new ResponsBean();
        responsBean.mCallback = responsCallback;
        Message message = Message.obtain();
        HttpURLConnection httpUrlConnection = null;

        try {
            String responseStr = "";
            //拼接参数
            String paramsStr = buildParams(params, method);
            Logger.logDebug("HttpUtils---params---"+ paramsStr);

            StringBuilder builder = new StringBuilder(baseUrl);
            if(!TextUtils.isEmpty(path)) {
                builder.append(path);
            }
            if("GET".equals(method)){
                if(!TextUtils.isEmpty(paramsStr)) {
                    builder.append("?").append(paramsStr);
                }
            }
            Logger.logDebug("HttpUtils---url---"+ builder.toString());
            //发送并接收结果
            httpUrlConnection = openConnection(builder.toString(),method,paramsStr);
            int code = httpUrlConnection.getResponseCode();
            Logger.logDebug("HttpUtils---code---"+ code);
            if (code == 200) {
                Logger.logError("HttpUtils-请求成功");
                InputStream is = new BufferedInputStream(httpUrlConnection.getInputStream());
                responseStr = readStream(is);
                Logger.logError("HttpUtils-响应结果--"+ responseStr);
                // A reply counts as JSON only when it starts with { or [ and contains no
                // "!DOCTYPE". Anything containing "!DOCTYPE" is HTML, and everything else is raw
                // text.
                boolean isJson = !TextUtils.isEmpty(responseStr) && !responseStr.contains("!DOCTYPE") && (responseStr.startsWith("{") || responseStr.startsWith("["));
                boolean isHtml = !TextUtils.isEmpty(responseStr) && responseStr.contains("!DOCTYPE");
                if (isJson) {
                    parseResponse(responseStr, responsBean);
                } else if (isHtml) {
                    // For HTML the bean holds the request URL, not the page, and ResponseCallback
                    // sends a non-empty responsStr to onRawResponse.
                    responsBean.responsStr = builder.toString();
                } else {
                    // Raw text is given code "0", so callbacks receive it through onSuccess.
                    setRawResponse(responseStr, responsBean);
                }
                message.what = 1;
                Logger.logDebug("HttpUtils--"+ responseStr);
            } else {
                // A non-200 status passes neither the body nor the status code to the callback;
                // ResponseHandler reports it as code "-1".
                message.what = 2;
                Logger.logError(  "HttpUtils-请求失败-"+ code);
            }
            message.obj = responsBean;
            handler.sendMessage(message);
        } catch (IOException e) {
            message.what = 2;
            responsBean.mException = e;
            message.obj = responsBean;
            handler.sendMessage(message);
            Logger.logError("22-"+ e.getMessage());
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Disconnect runs after the message is queued; the bean holds only strings, so the
            // callback does not need the connection.
            if (null != httpUrlConnection) {
                httpUrlConnection.disconnect();
            }
        }

    }

    public final void setRawResponse(String response, ResponsBean responsBean) {
        responsBean.code = "0";
        responsBean.data = response;
    }

    /**
     * Both code and data are required, because getString throws before any field is set. A reply
     * missing either, or a top-level array, leaves the bean empty, and ResponseCallback then calls
     * neither onSuccess nor onFailure. desc comes from "desc", or from "msg" when desc is absent
     * or null.
     */
    public final void parseResponse(String response, ResponsBean responsBean) {
        String code = "";
        String desc = "";
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            code = jsonObject.getString("code");
            if (!jsonObject.isNull("desc")) {
                desc = jsonObject.getString("desc");
            } else if (!jsonObject.isNull("msg")) {
                desc = jsonObject.getString("msg");
            }
            data = jsonObject.getString("data");
            responsBean.code = code;
            responsBean.desc = desc;
            responsBean.data = data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For GET, pairs are joined by & in the map's iteration order, with values URL-encoded as
     * UTF-8 and keys left as is. Example: {a="x y", b="1"} becomes "a=x+y&b=1". A null value
     * becomes the text "null". Any other method gets one JSON object, and null params give an
     * empty string.
     */
    public final String buildParams(Map<String, String> params, String method) throws JSONException, UnsupportedEncodingException {
        StringBuilder stringBuilder = new StringBuilder();
        if (null != params) {
            if ("GET".equals(method)) {
                Iterator<String> iterator = params.keySet().iterator();
                int i = 0;
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (i > 0) {
                        stringBuilder.append("&");
                    }
                    String pair = String.format("%s=%s", key, URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
                    Logger.logDebug("HttpUtils------"+ pair);
                    stringBuilder.append(pair);
                    i++;
                }
            } else {
                JSONObject object = new JSONObject();
                Iterator<String> iterator = params.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    object.put(key, params.get(key));
                }
                stringBuilder.append(object.toString());
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 打开一个连接<br>
     * 包括post参数加到数据流，连接到服务器的过程封装
     */
    public final HttpURLConnection openConnection(String url, String method, String params) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each time out after 3 seconds, which surfaces as an IOException
        // in doRequest.
        urlConnection.setConnectTimeout(3000);
        urlConnection.setReadTimeout(3000);
        urlConnection.setUseCaches(false);
        if ("POST".equals(method)) {
            // Output must be enabled before connecting so the POST body below can be written.
            urlConnection.setDoOutput(true);
        }
        urlConnection.setRequestMethod(method);
        // The JSON content type is sent for GET requests as well.
        urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        urlConnection.connect();

        if ("POST".equals(method)) {
            //添加请求参数
            Logger.logDebug("HttpUtils--POST_PARAMS_----"+ params);
            // The body is written in the platform default charset, which on Android is UTF-8 and
            // matches the declared content type.
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream()));
            bufferedWriter.write(params);
            bufferedWriter.flush();
            bufferedWriter.close();
        }

        return urlConnection;
    }


    public final String readStream(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len;
            while ((len = is.read(b)) != -1) {
                bo.write(b, 0, len);
            }
            bo.close();

            byte[] result = bo.toByteArray();
            // Decodes the bytes with the platform default charset, UTF-8 on Android.
            return new String(result);
        } catch (IOException e) {
            Log.e("HttpUtils", e.toString());
            throw e;
        } finally {
            // The stream is closed in every case; a read error is logged and rethrown to
            // doRequest.
            is.close();
        }
    }


    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread sent the
     * message.
     */
    public static class ResponseHandler extends Handler {

        public ResponseHandler(){
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            ResponsBean responsBean = (ResponsBean) msg.obj;
            switch (what) {
                case 1:
                    ResponseCallback mCallback = responsBean.mCallback;
                    if (mCallback != null) {
                        mCallback.onResponse(responsBean);
                    }
                    break;
                case 2:
                    ResponseCallback callback = responsBean.mCallback;
                    if (callback != null) {
                        // Every failure looks the same to callers: code "-1" and a fixed message.
                        callback.onFailure("-1", "连接失败");
                    }
                    break;
            }
        }
    }
}
