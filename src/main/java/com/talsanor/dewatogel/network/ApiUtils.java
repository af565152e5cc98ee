/*
 * Builds the ApiEndPoints proxy from the Retrofit instance that ApiServices returns for one fixed
 * base URL.
 */
package com.talsanor.dewatogel.network;

public class ApiUtils {
    public static final String URL_BASE = "https://api.backend.example/external/";
    public static ApiEndPoints getApiEndPoints(){
        return ApiServices.getRetrofit(URL_BASE).create(ApiEndPoints.class);
    }
}
