/*
 * Reads the client IP from a response body and saves it under the "IP" preference key, which is
 * reset to an empty string on any failure. The base class has already split the reply, so body is
 * the JSON data field, or the whole text when the reply was not JSON.
 */
package app.ad;

import android.content.Context;
import android.text.TextUtils;

import app.net.ResponseCallback;

import iwangzha.com.novel.bean.ResponsBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要用途：解析并保存IP
 */
public final class IpResponseCallback extends ResponseCallback {
    public final Context context;

    public IpResponseCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(ResponsBean responsBean) {
        super.onResponse(responsBean);
        String body = responsBean.data;
        String cipAddress = "";
        // 取出第一个 {...} 片段，找不到时按空处理
        int start = body == null ? -1 : body.indexOf("{");
        // Uses the first closing brace, so a nested object is cut off at its first inner brace.
        // Example: body x={"cip":"v"}; gives start 2, end 12 and jsonStr {"cip":"v"}.
        int end = body == null ? -1 : body.indexOf("}");
        String jsonStr = start >= 0 && end > start ? body.substring(start, end + 1) : "";

        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(jsonStr);
                // A missing "cip" key also throws JSONException and leaves cipAddress empty.
                cipAddress = jsonObject.getString("cip");
            } catch (JSONException e) {
                e.printStackTrace();
                PrefStore.getInstance(context).putString("IP", "");
            }

        }
        Logger.logDebug("ip---" + cipAddress);
        // This runs after the catch as well, so the stored value is always either the parsed
        // address or an empty string.
        PrefStore.getInstance(context).putString("IP", cipAddress);
    }

    @Override
    public void onFailure(String errorCode, String msg) {
        super.onFailure(errorCode, msg);

        PrefStore.getInstance(context).putString("IP", "");
    }
}
