/*
 * Retrofit contract for a GET of wireguard-config.php with a game query parameter, parsed into a
 * WgConfig.
 */
package com.talsanor.dewatogel.network;

import com.talsanor.dewatogel.pojo.WgConfig;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiEndPoints {
    @GET("wireguard-config.php")
    Call<WgConfig> getWireguardConfig(@Query("game") String game);
}
