package com.jaltalor.platform.http.api.service;

import com.jaltalor.net.http.ApiType;
import retrofit2.http.GET;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.column.ColumnContainer.ColumnsResult;
import com.jaltalor.rxcore.Observable;

/**
 * 描述：知识内容-栏目
 */
public interface ColumnApi {
    
    /**
     * 根据id 批量获取栏目接口
     */
    @ApiType
    @GET(value = "v2/columns/get_batch")
    Observable<ColumnsResult> v2ColumnsGetBatch(@Query(value = "ids") String ids);
    
    /**
     * 获取栏目列表
     */
    @ApiType
    @GET(value = "v2/columns/browse")
    Observable<String> v2ColumnsBrowse(@Query(value = "id") String id, @Query(value = "page") int page, @Query(value = "count") int count);
}
