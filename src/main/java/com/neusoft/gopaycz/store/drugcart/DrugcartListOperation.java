package com.neusoft.gopaycz.store.drugcart;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.function.drugcart.data.CartItemData;
import com.neusoft.gopaycz.function.drugcart.data.CartViewData;
import com.neusoft.gopaycz.function.drugcart.data.UserCartListResponseData;
import com.neusoft.gopaycz.global.Constants;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 购物车相关请求
 */
public interface DrugcartListOperation {
	/**
	 * 请求购物车列表
	 * 
	 * @param cityid
	 *            城市id
	 * @param callback
	 *            回调接口
	 */
	@GET("/cart/{cityid}/list.do")
	void getList(@Path("cityid") String cityid, NCallback<UserCartListResponseData> callback);

	/**
	 * 清空购物车
	 */
	@POST("/cart/clear.do")
	void clearList(NCallback<UserCartListResponseData> callback);

	/**
	 * 购物车增加、删除、购物车修改(单个)
	 * 
	 * @param operateType
	 *            操作类型 {@link Constants.CartOperationType}
	 * @param cityid
	 *            城市id
	 * @param userCartItem
	 *            购物车条目信息
	 * @param callback
	 *            回调信息
	 */
	@POST("/cart/{operate}/{cityid}/modify.do")
	void operList(@Path("operate") Constants.CartOperationType operateType, @Path("cityid") String cityid, @Body CartItemData userCartItem, NCallback<UserCartListResponseData> callback);

	/**
	 * 上传购物车列表(批量)
	 * 
	 * @param operateType
	 *            操作类型 {@link Constants.CartOperationType}
	 * @param cityid
	 *            城市id
	 * @param usercartList
	 *            购物车条目信息
	 * @param callback
	 *            回调信息
	 */
	@POST("/cart/{operate}/{cityid}/butchmodify.do")
	void operListBatch(@Path("operate") Constants.CartOperationType operateType, @Path("cityid") String cityid, @Body List<CartItemData> usercartList, NCallback<UserCartListResponseData> callback);

	/**
	 * 确认购物车列表
	 * 
	 * @param cityid
	 *            城市id
	 * @param cartList
	 *            购物车条目信息
	 * @param callback
	 *            回调信息
	 */
	@POST("/cart/{cityid}/finish.do")
	void uploadList(@Path("cityid") String cityid, @Body List<CartItemData> cartList, NCallback<UserCartListResponseData> callback);

	/**
	 * 获取购物车列表与汇总信息
	 * 
	 * @param cityid
	 *            城市id
	 * @param callback
	 *            回调信息
	 */
	@POST("/cart/v1.5.0/viewcart/{cityid}/list.do")
	void viewCartData(@Path("cityid") String cityid, NCallback<CartViewData> callback);

}
