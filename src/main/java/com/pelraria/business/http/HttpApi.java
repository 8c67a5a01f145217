package com.pelraria.business.http;

import com.pelraria.lib.retrofit2.Call;
import com.pelraria.lib.retrofit2.Response;
import com.pelraria.lib.retrofit2.http.FieldMap;
import com.pelraria.lib.retrofit2.http.FormUrlEncoded;
import com.pelraria.lib.retrofit2.http.GET;
import com.pelraria.lib.retrofit2.http.POST;
import com.pelraria.lib.retrofit2.http.QueryMap;
import com.pelraria.lib.retrofit2.http.Url;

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

    /**
     * Same as getCall but returns the rx adapter type, so it needs a Retrofit built with the rx
     * call adapter factory.
     */
    @GET
    rx.b_2<String> getObservable(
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

    /**
     * Form-encoded like postCall; the fields map carries the already encrypted payload when sent
     * through HttpRequest.
     */
    @FormUrlEncoded
    @POST
    rx.b_2<String> postObservable(
            @Url String url,
            @FieldMap Map<String, String> fields
    );

    /**
     * 返回包含响应体的完整 Response。
     */
    @FormUrlEncoded
    @POST
    rx.b_2<Response<String>> postResponseObservable(
            @Url String url,
            @FieldMap Map<String, String> fields
    );

    /**
     * Returns the raw ResponseBody with no string conversion so the caller can stream the file
     * content.
     */
    @GET
    Call<ResponseBody> downloadFile(
            @Url String fileUrl
    );
}
