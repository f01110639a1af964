/*
 * Serializable scrolling notice with a title, a content body and a detail URL string, each kept as
 * given through plain getters and setters with no checks.
 */
package com.neusoft.gopaycz.home.data;

import java.io.Serializable;

/**
 * 首页滚动公告
 */
public class GetComNoticeResponse implements Serializable {

	private String title;
	private String content;
	private String detailUrl;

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

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
}
