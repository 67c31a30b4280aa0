/*
 * Declares the three Retrofit calls on relative paths, which RpConnection resolves against a base
 * URL ending in '/'; each returns the raw ResponseBody for RpConnection to parse.
 */
package com.assaabloy.cliq.sdk.core.backend.remote;

import com.assaabloy.cliq.sdk.core.model.CliqFunctionCode;
import com.assaabloy.cliq.sdk.core.model.MksName;
import com.assaabloy.cliq.sdk.core.model.PaddedMksName;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The REST calls of the remote programming server. Bodies are JSON.
 */
interface RpApi {
    /**
     * Retrofit leaves out a query parameter whose value is null, so RpConnection passes null for
     * whichever of mks or qualifier it does not use.
     */
    @GET("versions")
    Call<ResponseBody> getSupportedVersions(@Query("mks") MksName mksName, @Query("qualifier") String qualifier);

    @POST("mks/{mks}/keys/{fc}/{gr}/{uid}/programming")
    Call<ResponseBody> startProgramming(@Path("mks") PaddedMksName mksName, @Path("fc") CliqFunctionCode functionCode,
            @Path("gr") int gr, @Path("uid") int uid, @Query("qualifier") String qualifier);

    @POST("programming/{sessionId}")
    Call<ResponseBody> continueProgramming(@Path("sessionId") String sessionId, @Query("qualifier") String qualifier,
            @Body RequestBody responses);
}
