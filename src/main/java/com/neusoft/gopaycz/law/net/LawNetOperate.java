/*
 * Retrofit interface declaring three asynchronous POST calls: policy categories, and paged policy
 * lists with or without a category. URL templates come from Urls constants, and the @Path
 * arguments fill their placeholders. The methods return void, so each result arrives through the
 * NCallback passed as the last parameter.
 */
package com.neusoft.gopaycz.law.net;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;
import com.neusoft.gopaycz.global.Urls;
import com.neusoft.gopaycz.law.data.SiPoliciesDto;
import com.neusoft.gopaycz.law.data.SiPolicyCategoryEntity;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Path;

public interface LawNetOperate {

    /**
     * 政策分类
     */
    @POST(Urls.url_law_type)
    void getType(NCallback<List<SiPolicyCategoryEntity>> callback);

    /**
     * 城市的政策列表，分页
     */
    @POST(Urls.url_law_list_notype)
    void getListNoType(@Path("cityid") String cityId, @Path("pageno") String pageNo,
                       NCallback<PaginationEntity<SiPoliciesDto>> callback);

    /**
     * 城市某分类下的政策列表，分页
     */
    @POST(Urls.url_law_list_bytype)
    void getListByType(@Path("cityid") String cityId, @Path("categoryid") String categoryId, @Path("pageno") String pageNo,
                       NCallback<PaginationEntity<SiPoliciesDto>> callback);
}
