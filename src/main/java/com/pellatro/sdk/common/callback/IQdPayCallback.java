/*
 * Three outcomes: success carries no data, while fail and cancel carry a message.
 */
package com.pellatro.sdk.common.callback;

/**
 * 支付结果回调
 */
public interface IQdPayCallback {

    void success();

    void fail(String msg);

    void cancel(String msg);
}
