/*
 * Builds a Retrofit REST proxy for ApiService that sends the given token in an X-Authorization
 * header on every request and converts bodies with Gson. The constructor does all the setup, and
 * getApiService hands out the resulting proxy.
 */
package com.jalrovia.tipstogetpregnantfast.app.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class ApiClient {
    private ApiService apiService;
    private String authToken;
    private String endpoint;

    public ApiClient(String endpoint, String authToken) {
        this.authToken = authToken;
        this.endpoint = endpoint;
        // Runs before each request and adds the token passed to the constructor.
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("X-Authorization", authToken);
            }
        };
        // Only fields marked with @Expose are read or written in request and response bodies.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        // BASIC keeps the authorization header out of the request log
        apiService = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setEndpoint(endpoint)
                .setRequestInterceptor(requestInterceptor)
                .setConverter(new GsonConverter(gson))
                .build()
                .create(ApiService.class);

    }

    public ApiService getApiService() {
        return apiService;
    }
}
