package com.neusoft.gopaycz.function.address;

import android.content.Context;

import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.function.address.data.AddressEntity;

import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;

/**
 * 获取当前用户的默认收货地址：先取本地缓存，没有时向商城服务器查询并缓存
 */
public abstract class DefaultAddressAgent {

	public interface AddressNetOperate {

		/**
		 * 默认收货地址，没有时返回空
		 */
		@POST("/address/v1.0/getDefault.do")
		void getDefault(NCallback<AddressEntity> callback);
	}

	private Context context;

	public DefaultAddressAgent(Context context) {
		this.context = context;
	}

	public void getData() {
		AddressEntity cached = AddressUtils.getAddress(context);
		if (cached != null) {
			onGetDataSuccess(cached);
			return;
		}
		AddressNetOperate operate = new NRestAdapter<AddressNetOperate>(context, HttpHelper.loadStoreHttpUrl(context),
				AddressNetOperate.class).setCookie(new PersistentCookieStore(context)).create();
		if (operate == null) {
			return;
		}
		operate.getDefault(new NCallback<AddressEntity>(context, AddressEntity.class) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, AddressEntity data) {
				if (data != null) {
					AddressUtils.saveAddress(context, data);
				}
				onGetDataSuccess(data);
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
				LogUtil.e(DefaultAddressAgent.class, msg);
			}
		});
	}

	protected abstract void onGetDataSuccess(AddressEntity entity);
}
