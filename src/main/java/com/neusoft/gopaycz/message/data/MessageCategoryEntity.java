/*
 * Serializable category summary that MessageCategoryListAdapter renders and passes as an Intent
 * extra to the category detail screen. All fields are boxed types, so any of them can be null. The
 * adapter shows a null lastDate as empty text and counts a null unreadCount as zero.
 */
package com.neusoft.gopaycz.message.data;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息分类：分类名、最新一条消息及未读数
 */
public class MessageCategoryEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long categoryId;
	private String categoryName;
	private String lastTitle;
	private Date lastDate;
	private Integer unreadCount;

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getLastTitle() {
		return lastTitle;
	}

	public void setLastTitle(String lastTitle) {
		this.lastTitle = lastTitle;
	}

	public Date getLastDate() {
		return lastDate;
	}

	public void setLastDate(Date lastDate) {
		this.lastDate = lastDate;
	}

	public Integer getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(Integer unreadCount) {
		this.unreadCount = unreadCount;
	}
}
