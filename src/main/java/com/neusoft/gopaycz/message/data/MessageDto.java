/*
 * Serializable list-row message with an id, a title and a creation date; being Serializable lets
 * MessageListAdapter pass it as an Intent extra.
 */
package com.neusoft.gopaycz.message.data;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息列表中的一条消息，详情按id另行获取
 */
public class MessageDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String title;
	private Date createDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
