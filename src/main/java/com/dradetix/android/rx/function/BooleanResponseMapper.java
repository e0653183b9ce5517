package com.dradetix.android.rx.function;

import com.dradetix.android.entity.response.BaseResponse;

import io.reactivex.functions.Function;

/**
 * Maps a server answer to whether the server accepted the request.
 */
public class BooleanResponseMapper<T extends BaseResponse> implements Function<T, Boolean> {

    @Override
    public Boolean apply(T response) {
        // A failed code becomes false, not an error; a null response throws.
        return response.isSuccess();
    }
}
