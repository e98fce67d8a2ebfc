package com.tallevio.motor.api;

/**
 * Result of an API call or a UI event: the model (or message), the tag telling which, and
 * whether it succeeded.
 */
public interface DCallBack {
    void Result(Object result, String tag, boolean isSuccess);
}
