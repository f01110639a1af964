/*
 * A serializable list item with an id, a title and a publish date. The adapter shows an empty date
 * when publishDate is null, and it passes the whole object to the detail screen.
 */
package com.neusoft.gopaycz.law.data;

import java.io.Serializable;
import java.util.Date;

/**
 * 政策法规列表项，正文按id另行加载
 */
public class SiPoliciesDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String title;
	private Date publishDate;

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

	public Date getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
	}
}
