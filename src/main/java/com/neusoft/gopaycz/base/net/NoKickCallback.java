/*
 * NCallback variant whose kick hook does nothing. The override is final, so subclasses cannot
 * restore the logout on HTTP 401. Both constructors only pass their arguments through.
 */
package com.neusoft.gopaycz.base.net;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * 与 NCallback 相同，但 HTTP 401 时不踢出登录，只回调 onFailure
 */
public abstract class NoKickCallback<T> extends NCallback<T> {

	public NoKickCallback(Context context, Class<T> cls) {
		super(context, cls);
	}

	public NoKickCallback(Context context, TypeReference<T> typeReference) {
		super(context, typeReference);
	}

	@Override
	protected final void kick() {
	}
}
