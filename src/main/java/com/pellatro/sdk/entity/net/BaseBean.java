package com.pellatro.sdk.entity.net;

import org.json.JSONObject;

/**
 * Common shape of every server answer: a string status code ("0" is success), a message for the
 * user and the payload in data. It is a JSONObject because some requests receive their bean as
 * one; RequestUtils also puts the answer's own keys into it.
 */
public class BaseBean<T> extends JSONObject {

    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Subclasses declared on raw BaseBean get data typed as plain Object.
     */
    public T getData() {
        return data;
    }
}
