/*
 * Builds a new Retrofit on each call for the given base url, with Gson converting the bodies;
 * Retrofit requires the url to end in "/".
 */
package com.talsanor.dewatogel.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiServices {
    public static Retrofit getRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
