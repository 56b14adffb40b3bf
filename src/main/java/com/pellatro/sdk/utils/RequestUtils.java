package com.pellatro.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.net.BaseRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import org.json.JSONObject;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Sends the requests of net/bl to the SDK server and signs their parameters.
 */
public class RequestUtils {

    // Beans are JSONObjects; Gson fills only their own fields, never JSONObject's.
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Gson would otherwise try to fill JSONObject's own internal fields. The answer's keys
            // reach the bean through put in parse instead.
            return f.getDeclaringClass() == JSONObject.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private static Retrofit sRetrofit;

    // Answers are handed to the requests on Android's main thread.
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            // All commands post to the one main looper, so answers arrive in the order they were
            // posted.
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    /**
     * Server address: the system property "pellatro.server" (e.g. "http://127.0.0.1:PORT/"), by
     * default HttpConfig.PELLATRO_DOMAIN.
     */
    public static String baseUrl() {
        return System.getProperty("pellatro.server", HttpConfig.PELLATRO_DOMAIN);
    }

    private static synchronized Retrofit getRetrofit() {
        String url = baseUrl();
        // The Retrofit is rebuilt whenever the "pellatro.server" property changes, and reused
        // while it stays the same.
        if (sRetrofit == null || !sRetrofit.baseUrl().toString().equals(url)) {
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return sRetrofit;
    }

    /**
     * Posts the request (its parameters are built and signed here, on the caller's thread), lets the
     * request log the body, parses it into beanClass and delivers it to the request's onNext or
     * onError on the main thread.
     */
    public static void sendRequest(final BaseRequest request, Class beanClass) {
        // beanClass is kept on the request because parsing reads it later on an io thread.
        request.holdBeanClass = beanClass;
        // The request itself is the first map step and sees the body before parsing. Everything up
        // to parsing runs on io; delivery runs on the main thread.
        request.getObservable(getRetrofit())
                .map(request)
                .map(new Function<ResponseBody, BaseBean>() {
                    @Override
                    public BaseBean apply(ResponseBody body) throws Exception {
                        // string() consumes the body, so it cannot be read a second time.
                        return parse(body.string(), request.holdBeanClass);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MAIN_THREAD)
                .subscribe(request);
    }

    private static BaseBean parse(String text, Class beanClass) throws Exception {
        // For empty text Gson gives null, but the JSONObject constructor below throws, so the
        // failure reaches onError.
        BaseBean bean = (BaseBean) GSON.fromJson(text, beanClass);
        // The bean is a JSONObject too: it also holds the answer's keys.
        JSONObject json = new JSONObject(text);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Nested values stay JSONObject or JSONArray, and keys already in the bean are
            // overwritten.
            bean.put(key, json.get(key));
        }
        return bean;
    }

    /**
     * Sign of a request: md5 of "k1=v1&k2=v2..." over every parameter sorted by name, followed
     * directly by the key.
     */
    public static String buildSign(Map<String, String> params, String key) {
        List<String> names = new ArrayList<>(params.keySet());
        // The natural String order puts upper case before lower case, e.g. "B" sorts before "a".
        Collections.sort(names);
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            if (text.length() > 0) {
                text.append('&');
            }
            // Values are not encoded, and a null value appears as "null". With {b=2, a=1} and key
            // K the text is "a=1&b=2K". An empty map signs the key alone.
            text.append(name).append('=').append(params.get(name));
        }
        text.append(key);
        return Md5Utils.md5Digest(text.toString());
    }
}
