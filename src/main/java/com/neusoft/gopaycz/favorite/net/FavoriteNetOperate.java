/*
 * Retrofit declarations for the favorites endpoints, where each path parameter is substituted into
 * its URL; e.g. getShopList("2") posts to /favor/list/shop/2.do. Methods that take an NCallback
 * report their result through it, and the callback's type parameter gives the shape of the parsed
 * response. The list queries take the page number as a string. favor and favorDelete share one URL
 * template, so the operater value selects the server action and only the callback type differs.
 */
package com.neusoft.gopaycz.favorite.net;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaycz.function.druglist.data.VProductListFilterEntity;
import com.neusoft.gopaycz.function.favorite.data.FavorData;
import com.neusoft.gopaycz.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaycz.function.order.data.OrderResponseData;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;
import com.neusoft.gopaycz.function.storelist.data.StoreEntity;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 收藏相关网络请求
 */

public interface FavoriteNetOperate {

    /**
     *  查询收藏类数据
     * @param type
     * @param favorData
     */
    @POST("/favor/check/{type}.do")
    void favorCheck(@Path("type") String type, @Body FavorData favorData, NCallback<String> callback);

    /**
     * 收藏类数据新增
     * @param operater
     * @param type
     * @param favorData
     */
    @POST("/favor/operate/{operater}/{type}.do")
    void favor(@Path("operater") String operater, @Path("type") String type, @Body FavorData favorData, NCallback<FavorData> callback);

    /**
     * 收藏类数据删除
     * @param operater
     * @param type
     * @param favorData
     */
    @POST("/favor/operate/{operater}/{type}.do")
    void favorDelete(@Path("operater") String operater, @Path("type") String type, @Body FavorData favorData, NCallback<String> callback);

    /**
     * 查询收藏店铺记录
     * @param pageno
     *  页码
     */
    @POST("/favor/list/shop/{pageno}.do")
    void getShopList(@Path("pageno") String pageno, NCallback<PaginationEntity<StoreEntity>> callback);

    /**
     * 查询收藏订单记录
     * @param pageno
     */
    @POST("/favor/list/order/{pageno}.do")
    void getOrderList(@Path("pageno") String pageno, NCallback<PaginationEntity<OrderResponseData>> callback);

    /**
     * 查询收藏商品记录
     * @param pageno
     */
    @POST("/favor/list/product/{pageno}.do")
    void getProductList(@Path("pageno") String pageno, NCallback<PaginationEntity<VProductListFilterEntity>> callback);

    /**
     * Posts to /favor/operate/{qdid}/republish.do with the given qdid in the path and no body; the
     * callback receives a string.
     */
    @POST("/favor/operate/{qdid}/republish.do")
    void reBuy(@Path("qdid") String qdid, NCallback<String> callback);

    /**
     * 查询医院列表
     */
    @POST("/favorhos/v1.0/list.do")
    void getHosList( NCallback<List<HisHospitalEntity>> callback);

    /**
     * 查询医生列表
     */
    @POST("/favordoctor/v1.0/list.do")
    void getDocList( NCallback<List<HisDoctorEntity>> callback);
}
