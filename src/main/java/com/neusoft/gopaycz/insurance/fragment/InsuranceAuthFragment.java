package com.neusoft.gopaycz.insurance.fragment;

import android.content.Context;

import com.neusoft.gopaycz.core.ui.activity.v4.SiFragment;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;

/**
 * 
 * 认证信息碎片页（抽象类）
 * 
 * 
 */
public abstract class InsuranceAuthFragment extends SiFragment {

	// 设置个人信息
	public abstract void setPersonInfo(PersonInfoEntity entity);
	
	// 检测空白信息
	public abstract boolean assertNull();
	
	// 设置焦点
	public abstract void setFocus(Context context);
}
