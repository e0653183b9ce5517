package com.jaltalor.platform.http.api.service;

import com.jaltalor.platform.http.bean.album.AlbumDetailResponse;
import com.jaltalor.platform.http.bean.album.ColumnPageResponse;
import com.jaltalor.platform.http.bean.channel.SubjectBeans;
import com.jaltalor.rxcore.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 描述：专题接口类
 */
public interface ExtraApi {

    //获取专题详情
    @GET(value = "api/resource/getSubject")
    Observable<AlbumDetailResponse> getSubject(@Query(value = "id") String id, @Query(value = "attributes") String attributes);

    //分页获取分类下的专题
    @GET(value = "api/resource/getSubjectCategory")
    Observable<ColumnPageResponse> getSubjectCategory(@Query(value = "categoryId") String categoryId, @Query(value = "pageNo") int pageNo, @Query(value = "pageSize") int pageSize);

    //获取全部专题分类
    @GET(value = "api/resource/getAllSubjectCategory")
    Observable<SubjectBeans> getAllSubjectCategory(@Query(value = "categoryId") int categoryId);
}
