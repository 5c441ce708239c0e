package com.torrono.tv.lib.core.net.response;

/**
 * The envelope of every content-server answer: {"code":0,"msg":"...","data":...}. Code 0 is
 * success (NetCallback.onSuccess), any other code a refusal (NetCallback.onFailed).
 */
public class BaseResponse<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
