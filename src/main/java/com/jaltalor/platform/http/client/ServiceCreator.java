package com.jaltalor.platform.http.client;

import android.content.Context;

import com.jaltalor.net.HttpClientProvider;
import com.jaltalor.platform.R;
import com.jaltalor.platform.util.AppContext;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Request;
import retrofit2.Retrofit;

/**
 * Makes the API services ApiFactory hands out, one Retrofit per base URL on one shared client.
 * The content API root the code names (the base URL's host and first path segment) is replaced by the
 * root the app's setting {@code jaltalor_content_api_root} names, for the base URLs and for the absolute
 * URLs in the API interfaces alike.
 */
public final class ServiceCreator {
    private static final ServiceCreator instance = new ServiceCreator();

    /**
     * Keyed by the exact base URL string, so two spellings of one URL build two Retrofit
     * instances.
     */
    private final Map<String, Retrofit> retrofits = new HashMap<>();
    /**
     * Insertion order matters, because toRoot rewrites with the first named root that prefixes a
     * URL.
     */
    private final Set<String> namedRoots = new LinkedHashSet<>();
    private HttpClientProvider provider;
    private String root;

    private ServiceCreator() {
    }

    public static ServiceCreator getInstance() {
        return instance;
    }

    public synchronized <T> T create(Class<T> service, String baseUrl) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            // The root is recorded before the Retrofit is built, so toRoot below rewrites the base
            // URL itself.
            namedRoots.add(namedRoot(baseUrl));
            // provider() runs before toRoot and sets root on first use. Calling toRoot before that
            // would put the text "null" in front of the URL.
            retrofit = provider().newRequestBuilder(toRoot(baseUrl)).build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit.create(service);
    }

    private HttpClientProvider provider() {
        if (provider == null) {
            Context context = AppContext.getApplication();
            root = context.getString(R.string.jaltalor_content_api_root);
            provider = new HttpClientProvider(context, false);
            // Every request has its named root swapped at send time, including requests to
            // absolute URLs from an interface. An unchanged URL keeps the original request.
            provider.setListener(builder -> builder.addInterceptor(chain -> {
                Request request = chain.request();
                String url = toRoot(request.url().toString());
                return chain.proceed(url.equals(request.url().toString()) ? request : request.newBuilder().url(url).build());
            }));
        }
        return provider;
    }

    /** The scheme, host and first path segment of a base URL. */
    private static String namedRoot(String baseUrl) {
        HttpUrl url = HttpUrl.get(baseUrl);
        // For a base URL whose path is /api/v1/, this gives the same scheme and host with the path
        // /api/ and no query.
        return url.newBuilder().encodedPath("/" + url.encodedPathSegments().get(0) + "/").query(null).build().toString();
    }

    private synchronized String toRoot(String url) {
        for (String named : namedRoots) {
            if (url.startsWith(named)) {
                // The rest of the URL is appended to root as is. With named root .../api/ and URL
                // .../api/v1/list, root + "v1/list" is sent.
                return root + url.substring(named.length());
            }
        }
        return url;
    }
}
