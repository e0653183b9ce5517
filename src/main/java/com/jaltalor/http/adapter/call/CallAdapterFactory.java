package com.jaltalor.http.adapter.call;

import com.jaltalor.rxcore.Observable;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets API interfaces return rxcore {@link Observable}s: each subscription runs the call once, off the main
 * thread, and emits the converted body; a non-2xx response or a failed call goes to onError.
 */
public final class CallAdapterFactory extends CallAdapter.Factory {

    public static CallAdapterFactory create() {
        return new CallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit try its other adapter factories for any return type that is
        // not an Observable.
        if (getRawType(returnType) != Observable.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("Observable return type must be parameterized as Observable<Foo>");
        }
        // The upper bound is used so that Observable<? extends Foo> still converts the body as
        // Foo.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Observable<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Observable<Object> adapt(final Call<Object> call) {
                return Observable.create(nothing -> {
                    Response<Object> response;
                    try {
                        // A Retrofit Call runs only once, so each subscription clones it.
                        // Subscribing again therefore repeats the request.
                        response = call.clone().execute();
                    } catch (IOException e) {
                        // The IOException is wrapped unchecked and keeps its message, so it
                        // reaches onError as a RuntimeException.
                        throw new CallFailedException(e);
                    }
                    if (!response.isSuccessful()) {
                        // HttpException keeps the response, so onError handlers can read the
                        // status code and the error body.
                        throw new HttpException(response);
                    }
                    return response.body();
                });
            }
        };
    }

    /**
     * A call that failed before a response came back; its message is the cause's.
     */
    private static final class CallFailedException extends RuntimeException {
        CallFailedException(IOException cause) {
            super(cause.getMessage(), cause);
        }
    }
}
