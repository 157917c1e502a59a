/*
 * Base callback that turns a ResponsBean into one of three calls. A set responsStr goes to
 * onRawResponse; otherwise code "0" goes to onSuccess and any other code to onFailure. Subclasses
 * override only the methods they need.
 */
package app.net;

import app.ad.Logger;

import android.text.TextUtils;

import iwangzha.com.novel.bean.ResponsBean;

public class ResponseCallback {

    public void onResponse(ResponsBean responsBean) {
        if (responsBean != null) {
            if (!TextUtils.isEmpty(responsBean.responsStr)) {
                onRawResponse(responsBean.responsStr);
            } else {
                String code = responsBean.code;
                String desc = responsBean.desc;
                String data = responsBean.data;
                // An empty code, which parseResponse leaves when the JSON lacked code or data,
                // produces no callback at all. Example: {"code":"5","desc":"d","data":""} calls
                // onFailure("5","d").
                if (!TextUtils.isEmpty(code)) {
                    if ("0".equals(code)) {
                        onSuccess(data);
                    } else {
                        onFailure(code, desc);
                    }
                }
            }
        }

    }

    public void onSuccess(String data) {

    }

    /**
     * Subclasses call super first, so this log line comes before their own handling.
     */
    public void onFailure(String errorCode, String msg) {
        Logger.logError("ResponsCallback--"+ errorCode + "---"+ msg);

    }

    public void onRawResponse(String data) {

    }

}
