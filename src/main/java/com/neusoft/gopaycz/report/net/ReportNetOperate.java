package com.neusoft.gopaycz.report.net;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.report.data.CheckListResponse;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 检查报告网络访问
 */
public interface ReportNetOperate {

    /** 报告列表 */
    @POST("/report/v1.0/list/{hosid}/{aid}/{start}/{end}.do")
    void getList(@Path("hosid") String hosId, @Path("aid") String aid, @Path("start") String start,
                 @Path("end") String end, NCallback<List<CheckListResponse>> callback);
}
