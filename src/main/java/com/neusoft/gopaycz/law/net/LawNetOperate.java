package com.neusoft.gopaycz.law.net;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;
import com.neusoft.gopaycz.law.data.SiPoliciesDto;
import com.neusoft.gopaycz.law.data.SiPolicyCategoryEntity;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Path;

public interface LawNetOperate {

    /**
     * 政策分类
     */
    @POST("/policies/v1.0/category.action")
    void getType(NCallback<List<SiPolicyCategoryEntity>> callback);

    /**
     * 城市的政策列表，分页
     */
    @POST("/policies/v1.0/list/{cityid}/{pageno}.action")
    void getListNoType(@Path("cityid") String cityId, @Path("pageno") String pageNo,
                       NCallback<PaginationEntity<SiPoliciesDto>> callback);

    /**
     * 城市某分类下的政策列表，分页
     */
    @POST("/policies/v1.0/list/{cityid}/{typeid}/{pageno}.action")
    void getListByType(@Path("cityid") String cityId, @Path("typeid") String typeId, @Path("pageno") String pageNo,
                       NCallback<PaginationEntity<SiPoliciesDto>> callback);
}
