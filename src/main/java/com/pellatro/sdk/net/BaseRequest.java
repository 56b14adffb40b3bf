/*
 * Forms the common base for SDK HTTP requests made with Retrofit and RxJava. getObservable creates
 * the IRequest service from the given Retrofit and posts to the path from getURLAction, passing
 * the map from getURLParam as both map arguments of postJSONResult. Subclasses supply getURLAction
 * and override getURLParam, which returns null here. The same object is also the Observer of
 * parsed JSONObject results, whose callbacks only log, and the Function that reads a raw response
 * body, logs it and hands on a rebuilt body.
 */
package com.pellatro.sdk.net;

import android.util.Log;

import com.pellatro.sdk.common.callback.IRequest;
import com.pellatro.sdk.common.callback.IResponseCallback;
import com.pellatro.sdk.utils.ToastUtils;
import com.pellatro.sdk.utils.log.QdJvLog;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Retrofit;

public abstract class BaseRequest<J extends ResponseBody, T extends ResponseBody>
        implements Observer<JSONObject>, Function<J, T> {
    private String TAG = BaseRequest.class.getSimpleName();

    protected IResponseCallback listener;
    public Class holdBeanClass;
    /**
     * Starts as an empty HashMap; RequestHelper merges caller parameters into it with putAll
     * before each request is sent.
     */
    public Map<String,String> extraParams = new HashMap<>();
    private int retryCount=1;          //可重试次数

    public Observable getObservable(Retrofit retrofit) {
        IRequest request = retrofit.create(IRequest.class);
        // 添加公共参数传给服务器
        Map<String, String> map = getURLParam();
        // An empty parameter map is only reported to both loggers; it does not stop the request.
        if (map == null || map.isEmpty()) {
            Logger.e("request params is empty !!!!!!!! url = " + getURLAction());
            QdJvLog.error(TAG, "request params is empty !!!!!!!! url = " + getURLAction());
        }
        QdJvLog.i(TAG, "开始请求 url = " + getURLAction() + ",requestdata = " + map.toString());
        return request.postJSONResult(getURLAction(), map, map);
    }

    /**
     * Replaces the map instead of merging, so entries put in earlier are dropped and the caller's
     * own map object becomes the one this request holds.
     */
    protected void addExtraParams(Map<String, String> params) {
        extraParams = params;
    }

    protected abstract String getURLAction();

    protected void setListener(IResponseCallback listener) {
        this.listener = listener;
    }

    //添加公共的URL参数
    public Map<String, String> getURLParam() {
        return null;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(JSONObject jsonObject) {
        QdJvLog.debug(TAG, "gson解析后的数据 url = " + getURLAction() + ",result = " + jsonObject.toString());
    }

    @Override
    public void onError(Throwable e) {
        // Failures are only logged and shown as a debug toast; listener is not called anywhere in
        // this class.
        QdJvLog.e(TAG, "请求失败 url = " + getURLAction() + ",reason = " + e.getMessage());
        ToastUtils.showWhenDebug("请求" + getURLAction() + "失败，reason=" + e.getMessage());
    }

    @Override
    public void onComplete() {
        QdJvLog.d(TAG, "请求成功 url = " + getURLAction());
    }

    public void printResponseMsg(String responseMsg) {
        String msg = "后台返回的原始数据 url = " + getURLAction() + ", responseBody = " + responseMsg;
        QdJvLog.d(TAG, msg);
        Log.e("cbl", msg);
    }

    @Override
    public T apply(J responseBody) throws Exception {
        // string() reads the whole body. An OkHttp body can be consumed only once, so a new body
        // is built from the same text for the next stage to read.
        String respon = responseBody.string();
        printResponseMsg(respon);
        // The new body keeps the answer's content type (and so its charset).
        return (T) ResponseBody.create(responseBody.contentType(), respon);
    }

}
