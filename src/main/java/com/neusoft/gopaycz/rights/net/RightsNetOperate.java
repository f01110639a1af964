package com.neusoft.gopaycz.rights.net;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;
import com.neusoft.gopaycz.rights.data.ComInterests;
import com.neusoft.gopaycz.rights.data.InServiceSiIncome;
import com.neusoft.gopaycz.rights.data.PersonRights;
import com.neusoft.gopaycz.rights.data.RetireSiIncome;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 权益内得http操作类
 */
public interface RightsNetOperate {

    /**
     * 查询在职权益。
     *
     * @param personId 人员id
     * @param callback 回调
     */
    @POST("/interests/work/{personId}.do")
    void queryOnjob(@Path("personId") String personId,
                    NCallback<InServiceSiIncome> callback);

    /**
     * 生成在职权益。
     *
     * @param personId 人员id
     * @param callback 回调
     */
    @POST("/interests/work/produce/{personId}.do")
    void getOnjob(@Path("personId") String personId,
                  NCallback<ComInterests> callback);

    /**
     * 查询退休权益。
     *
     * @param personId 人员id
     * @param datetype 查询类型
     * @param start    开始
     * @param end      结束
     * @param callback 回调
     */
    @POST("/interests/retirement/{personId}/{datetype}/{start}/{end}.do")
    void queryRetire(@Path("personId") String personId,
                     @Path("datetype") String datetype,
                     @Path("start") String start, @Path("end") String end,
                     NCallback<RetireSiIncome> callback);

    /**
     * 生成退休权益。
     *
     * @param personId 人员id
     * @param datetype 查询类型
     * @param start    开始
     * @param end      结束
     * @param callback 回调
     */
    @POST("/interests/retirement/produce/{personId}/{datetype}/{start}/{end}.do")
    void getRetire(@Path("personId") String personId,
                   @Path("datetype") String datetype,
                   @Path("start") String start, @Path("end") String end,
                   NCallback<ComInterests> callback);

    /**
     * 查询医保消费情况
     *
     * @param datetype 查询类型
     * @param personId 人员id
     * @param start    开始
     * @param end      结束
     * @param callback 回调
     */
    @POST("/interests/consume/{datetype}/{personId}/{start}/{end}.do")
    void queryConsume(@Path("datetype") String datetype,
                      @Path("personId") String personId,
                      @Path("start") String start, @Path("end") String end,
                      NCallback<PersonRights> callback);

    /**
     * 生成医保消费情况
     *
     * @param datetype 查询类型
     * @param personId 人员id
     * @param start    开始
     * @param end      结束
     * @param callback 回调
     */
    @POST("/interests/consume/produce/{datetype}/{personId}/{start}/{end}.do")
    void getConsume(@Path("datetype") String datetype,
                    @Path("personId") String personId,
                    @Path("start") String start, @Path("end") String end,
                    NCallback<ComInterests> callback);

    /**
     * 查询权益列表
     *
     * @param pageno   页码
     * @param callback 回调
     */
    @POST("/interests/1.0/list/{pageno}.do")
    void getList(@Path("pageno") String pageno,
                 NCallback<PaginationEntity<ComInterests>> callback);

    /**
     * 查看pdf
     *
     * @param code     编号
     * @param callback 回调
     */
    @POST("/interests/1.0/pdf/{code}.do")
    void viewPdf(@Path("code") String code,
                 NCallback<ComInterests> callback);

}
