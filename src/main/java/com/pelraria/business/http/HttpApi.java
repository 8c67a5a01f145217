/*
 * Declares the Retrofit endpoints, each taking a full URL through @Url, which replaces the
 * client's base URL, and sending a map as query parameters for GET or form fields for POST. The
 * Call variants are enqueued by HttpRequest, and the Observable variants come from the RxJava call
 * adapter.
 */
package com.pelraria.business.http;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.Map;

import okhttp3.ResponseBody;

public interface HttpApi {

    /* ---------------- GET ---------------- */

    /**
     * 通用 GET，帶 query 參數。
     */
    @GET
    Call<String> getCall(
            @Url String url,
            @QueryMap Map<String, String> params
    );

    @GET
    rx.Observable<String> getObservable(
            @Url String url,
            @QueryMap Map<String, String> query
    );

    /* ---------------- POST（表單） ---------------- */

    /**
     * 通用 POST，表單參數。
     */
    @FormUrlEncoded
    @POST
    Call<String> postCall(
            @Url String url,
            @FieldMap Map<String, String> fields
    );

    @FormUrlEncoded
    @POST
    rx.Observable<String> postObservable(
            @Url String url,
            @FieldMap Map<String, String> fields
    );

    /**
     * 返回包含响应体的完整 Response。
     */
    @FormUrlEncoded
    @POST
    rx.Observable<Response<String>> postResponseObservable(
            @Url String url,
            @FieldMap Map<String, String> fields
    );

    /**
     * Returns the raw ResponseBody, so the file content is not turned into a string.
     */
    @GET
    Call<ResponseBody> downloadFile(
            @Url String fileUrl
    );
}
