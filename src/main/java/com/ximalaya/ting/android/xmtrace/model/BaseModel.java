package com.ximalaya.ting.android.xmtrace.model;

/**
 * Common base of the Gson-mapped trace models.
 */
public class BaseModel {
}
