/*
 * Mutable holder that pairs a request's code, description and data with its callback and an
 * exception slot.
 */
package iwangzha.com.novel.bean;

import app.net.ResponseCallback;

/**
 * 网络请求结果
 */
public class ResponsBean {
    public String code;
    public String desc;
    public String data;
    /**
     * 返回的是网页时，保存请求的链接
     */
    public String responsStr;
    public ResponseCallback mCallback;
    public Exception mException;
}
