/*
 * Immutable pair of an error code and message, passed to FYGameCallBack.onFailed.
 */
package com.lib.feiyou.sdk;

public class FYGameErrorInfo {
    private final int code;
    private final String msg;

    public FYGameErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
