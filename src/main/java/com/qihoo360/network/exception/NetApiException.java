package com.qihoo360.network.exception;

/**
 * A failed backend call: the server's error code and message.
 */
public class NetApiException extends RuntimeException {
    private final int code;
    private final String msg;

    public NetApiException(int code, String msg) {
        super(msg);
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
