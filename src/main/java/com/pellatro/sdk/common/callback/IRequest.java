package com.pellatro.sdk.common.callback;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The one Retrofit call every request goes through: a form POST to the given path (relative to the
 * server address) with the same parameters in the query and in the form body.
 */
public interface IRequest {

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postJSONResult(@Url String url, @QueryMap Map<String, String> query,
                                            @FieldMap Map<String, String> fields);
}
