/*
 * ExperienceViewHandler and FbAndGgUpgradeViewHandler implement it, each with its own reply
 * wrapper as T.
 */
package com.pellatro.sdk.feature.base.handler;

import java.util.Map;

/**
 * 每个界面的数据处理接口：obtainData 发出请求，resolveData 处理请求结果(EventBus 事件)。
 */
public interface IDataHandler<T> {

    void obtainData(Map<String, String> params);

    void obtainData(Map<String, String> params, Class clazz);

    void resolveData(T eventWrap);
}
