/*
 * Generic serializable page wrapper holding a page number and that page's items, typed by T so one
 * class serves every kind of paged list.
 */
package com.neusoft.gopaycz.function.pagination;

import java.io.Serializable;
import java.util.List;

/**
 * 分页数据：服务器返回的页码和本页列表
 */
public class PaginationEntity<T> implements Serializable {

	private int pageNo;

	private List<T> list;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
