/*
 * Declares blocking Retrofit calls that register an email and fetch articles or related apps by an
 * integer date, each returning the raw HTTP response for callers to parse.
 */
package com.jalrovia.tipstogetpregnantfast.app.rest;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ApiService {
    /**
     * The email goes in a form-encoded request body, not in the URL query.
     */
    @FormUrlEncoded
    @POST("/register")
    Response register(
            @Field("email") String email
    );

    @GET("/articles")
    Response articlesList(
            @Query("date") int date
    );

    @GET("/relatedApps")
    Response relatedAppsList(
            @Query("date") int date
    );
}
