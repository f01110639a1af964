/*
 * Serializable message model with id, title, content and creation date.
 * MessageNetOperate.getDetail returns it, and MessageCategoryDto extends it for the per-category
 * list.
 */
package com.neusoft.gopaycz.message.data;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息详情
 */
public class ComMessageEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String title;
	private String content;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
