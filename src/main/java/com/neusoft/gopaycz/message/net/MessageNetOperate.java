/*
 * Retrofit interface for the message feature. It covers category summaries, paged messages within
 * a category or by type, single-message detail, and reading and saving the receive setting. Every
 * call is asynchronous and returns void, delivering its result to the trailing NCallback. The
 * @Path arguments are substituted into the URL placeholders.
 */
package com.neusoft.gopaycz.message.net;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;
import com.neusoft.gopaycz.message.data.ComMessageEntity;
import com.neusoft.gopaycz.message.data.MessageCategoryDto;
import com.neusoft.gopaycz.message.data.MessageCategoryEntity;
import com.neusoft.gopaycz.message.data.MessageDto;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Ids, types and page numbers are passed as strings, while saveReceive takes an int flag that
 * Retrofit turns into text in the path.
 */
public interface MessageNetOperate {

	/**
	 * 消息分类列表
	 */
	@POST("/message/v1.0/category.action")
	void getCategory(NCallback<List<MessageCategoryEntity>> callback);

	/**
	 * 分类下的消息，分页
	 */
	@POST("/message/v1.0/category/{categoryid}/{pageno}.action")
	void getCategoryList(@Path("categoryid") String categoryId, @Path("pageno") String pageNo,
			NCallback<PaginationEntity<MessageCategoryDto>> callback);

	/**
	 * 消息列表，type 0 系统消息 1 个人消息
	 */
	@POST("/message/v1.0/list/{type}/{pageno}.action")
	void getList(@Path("type") String type, @Path("pageno") String pageNo,
			NCallback<PaginationEntity<MessageDto>> callback);

	/**
	 * 消息详情
	 */
	@POST("/message/v1.0/detail/{id}.action")
	void getDetail(@Path("id") String id, NCallback<ComMessageEntity> callback);

	/**
	 * 消息接收状态，"1" 接收 "0" 不接收
	 */
	@POST("/message/v1.0/receive.action")
	void getReceive(NCallback<String> callback);

	/**
	 * 保存消息接收状态，成功返回 "OK"
	 */
	@POST("/message/v1.0/receive/{flag}.action")
	void saveReceive(@Path("flag") int flag, NCallback<String> callback);
}
