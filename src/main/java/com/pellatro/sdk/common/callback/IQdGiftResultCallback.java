/*
 * Has one method, so one anonymous class receives the boolean outcome.
 */
package com.pellatro.sdk.common.callback;

/**
 * 预注册礼包查询结果回调
 */
public interface IQdGiftResultCallback {

    void OnResult(boolean result);
}
