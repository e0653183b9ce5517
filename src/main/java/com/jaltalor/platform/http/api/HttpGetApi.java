/*
 * Issues a plain GET to whatever full URL the caller passes and returns the response body as a
 * String.
 */
package com.jaltalor.platform.http.api;

import retrofit2.http.GET;
import retrofit2.http.Url;
import com.jaltalor.rxcore.Observable;

public interface HttpGetApi {
    
    @GET
    Observable<String> get(@Url String url);
}
