/*
 * Serializable news item with an id, a title and a creation time kept as a string; the news list
 * shows that title and time text unchanged.
 */
package com.neusoft.gopaycz.home.data;

import java.io.Serializable;

/**
 * 医保资讯（新闻）
 */
public class ComEbDynamicEntity implements Serializable {

	private Long id;
	private String title;
	private String createTime;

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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
