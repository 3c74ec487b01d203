package com.galsanix.www.wificonnect.wificonnect.model;

/**
 * A status code with its message, handed to connect callbacks on failure.
 */
public class CodeMsgEntity {
    private int code;
    private String msg;

    public CodeMsgEntity(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Clears code and message when the callback message holding this is recycled.
     */
    public void reset() {
        this.code = 0;
        this.msg = null;
    }

    @Override
    public String toString() {
        return "CodeMsgEntity{code=" + code + ", msg='" + msg + "'}";
    }
}
