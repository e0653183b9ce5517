package com.jaltalor.platform.http.api.common;

/**
 * A content API service ApiFactory hands out; nothing calls into it yet.
 */
public interface AppApi {
}
