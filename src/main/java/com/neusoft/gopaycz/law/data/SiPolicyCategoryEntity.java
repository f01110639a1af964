/*
 * Serializable policy category holding an id and a display name, plus a factory for a synthetic
 * entry whose id is -1 and whose name is a string resource.
 */
package com.neusoft.gopaycz.law.data;

import android.content.Context;

import com.neusoft.gopaycz.R;

import java.io.Serializable;

/**
 * 政策法规分类
 */
public class SiPolicyCategoryEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;

	/**
	 * “全部”分类，id为-1，列表按不分类加载
	 */
	public static SiPolicyCategoryEntity fakeAll(Context context) {
		SiPolicyCategoryEntity all = new SiPolicyCategoryEntity();
		all.setId(-1L);
		// The Context is needed only to resolve the localized label; the entity keeps the resolved
		// string, not the resource id.
		all.setName(context.getString(R.string.law_type_all));
		return all;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
