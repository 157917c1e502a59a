/*
 * Plain holder for one server reply: an integer status, a message, and the result payload as
 * unparsed text that callers decode themselves.
 */
package com.tencent.tmsecure.dksdk.Bean;

/**
 * 服务端返回：code、msg、data(JSON 文本)
 */
public class ResponseInfo {
    private int status;
    private String message;
    private String result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
