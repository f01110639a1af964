/*
 * Fetches and caches the current user's default shipping address. A subclass supplies
 * onGetDataSuccess, and getData builds a Retrofit client for the store server with a persistent
 * cookie store and posts to the address-list URL. On a reply it picks an address, caches it
 * through AddressUtils and hands it to onGetDataSuccess. On failure it only logs the error, so
 * onGetDataSuccess is not called.
 */
package com.neusoft.gopaycz.function.address;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.function.address.data.AddressEntity;
import com.neusoft.gopaycz.global.Urls;

import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;

/**
 * 获取当前用户的默认收货地址：从商城服务器取地址列表，取默认地址，没有默认时取第一条，没有地址时为 null
 */
public abstract class DefaultAddressAgent {

	public interface AddressNetOperate {

		@POST(Urls.url_addresslist)
		void getList(NCallback<List<AddressEntity>> callback);
	}

	private Context context;

	public DefaultAddressAgent(Context context) {
		this.context = context;
	}

	/**
	 * Each call builds a new client and sends a new request; nothing here prevents overlapping
	 * calls.
	 */
	public void getData() {
		AddressNetOperate operate = new NRestAdapter<AddressNetOperate>(context, HttpHelper.loadStoreHttpUrl(context),
				AddressNetOperate.class).setCookie(new PersistentCookieStore(context)).create();
		// If the client cannot be created the method returns silently and no callback runs.
		if (operate == null) {
			return;
		}
		// The TypeReference keeps the full generic type List<AddressEntity>, which erasure would
		// otherwise lose, for mapping the reply.
		operate.getList(new NCallback<List<AddressEntity>>(context, new TypeReference<List<AddressEntity>>() {}) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, List<AddressEntity> list) {
				AddressEntity address = null;
				// A null or empty list skips caching and reports null, leaving any earlier cached
				// address as it was.
				if (list != null && !list.isEmpty()) {
					// The first entry is the fallback, and the loop swaps in the first item whose
					// def flag is true. For example, flags [false, true, true] yield the second
					// entry and [false, false] yield the first.
					address = list.get(0);
					for (AddressEntity item : list) {
						if (item.isDef()) {
							address = item;
							break;
						}
					}
					AddressUtils.saveAddress(context, address);
				}
				onGetDataSuccess(address);
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
				LogUtil.e(DefaultAddressAgent.class, msg);
			}
		});
	}

	/**
	 * Called on the network callback with the chosen address, or with null when the list was
	 * empty.
	 */
	protected abstract void onGetDataSuccess(AddressEntity entity);
}
