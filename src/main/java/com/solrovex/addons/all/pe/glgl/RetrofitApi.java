/*
 * Retrofit endpoints for the add-on backend; each method returns a Call that sends the request
 * only when executed or enqueued.
 */
package com.solrovex.addons.all.pe.glgl;

import com.solrovex.addons.all.pe.glgl.mod.Mod;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RetrofitApi {

    @GET("/modsSuper")
    Call<List<Mod>> getAllAddons(@Query("sort") String sort,
                                 @Query("page") int page);

    @GET("/search")
    Call<List<Mod>> getSearch(@Query("s") String query,
                              @Query("page") int page,
                              @Query("offset") int offset);

    /**
     * Takes a full URL and returns the raw body as a string, unlike the query-based overload.
     */
    @GET
    Call<String> getAllAddons(@Url String url);

    /**
     * Posts a list item and returns the same add-on with its text, images and downloads.
     */
    @POST("/pageSuper")
    Call<Mod> getPage(@Body Mod mod);
}
