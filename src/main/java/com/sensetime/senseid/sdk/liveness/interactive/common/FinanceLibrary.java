/*
 * Drives a native library through a fixed life cycle. checkLicense moves the state from IDLE to
 * INITIALIZED. createHandle then moves it to PREPARED, or back to IDLE on failure. Both translate
 * native integer codes into ResultCode values. Subclasses supply the state storage, the native
 * calls and the HTTP client. doNetworkCheck sends a content JSON with mApiKey and mApiSecret,
 * either blocking and reporting through onNetworkFinished, or in the background.
 */
package com.sensetime.senseid.sdk.liveness.interactive.common;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensetime.senseid.sdk.liveness.interactive.common.network.HttpResult;
import com.sensetime.senseid.sdk.liveness.interactive.common.network.HttpUtils;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ContentType;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.LibraryStatus;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

@NBSInstrumented
public abstract class FinanceLibrary {

	/**
	 * ********************错误码定义************************
	 */
	protected static final int CV_OK = 0;
	protected static final int CV_E_INVALIDARG = -1;//参数错误
	protected static final int CV_E_HANDLE = -2;//无效的句柄
	protected static final int CV_E_OUTOFMEMORY = -3;//内存不足
	protected static final int CV_E_FAIL = -4;
	protected static final int CV_E_DELNOTFOUND = -5;//指定要reset或者delete的faceid不存在
	protected static final int CV_E_INVALID_PIXEL_FORMAT = -6;//像素格式不支持

	protected static final int CV_E_FILE_NOT_FOUND = -7;//模型文件不存在
	protected static final int CV_E_INVALID_FILE_FORMAT = -8;//模型文件格式错误
	protected static final int CV_E_FILE_EXPIRE = -9;//模型文件过期
	protected static final int CV_E_AUTH_EXPIRE = -15;//授权已过期


	//激活相关
	/**
	 * <pre>
	 * 此激活码的uuid和要求的最小uuid不一致
	 * </pre>
	 */
	protected static final int CV_E_UUID_MISMATCH = -16;

	/**
	 * <pre>
	 * APPID 不存在，且没有在线状态，license认证无法进行
	 * </pre>
	 */
	protected static final int CV_E_INVALID_APPID = -14;

	/**
	 * <pre>
	 * 服务端验证license过期
	 * </pre>
	 */
	protected static final int CV_E_INVALID_AUTH = -13;

	/**
	 * <pre>
	 * 在线认证连接失败
	 * </pre>
	 */
	protected static final int CV_E_ONLINE_AUTH_CONNECT_FAIL = -17;


	/**
	 * <pre>
	 * 在线认证超时
	 * </pre>
	 */
	protected static final int CV_E_ONLINE_AUTH_TIMEOUT = -18;

	/**
	 * <pre>
	 * 服务端认证失败
	 * </pre>
	 */
	protected static final int CV_E_ONLINE_AUTH_INVALID = -19;

	/**
	 * <pre>
	 * 玄武库授权码无法激活
	 * </pre>
	 */
	protected static final int CV_E_LICENSE_IS_NOT_ACTIVABLE = -20;


	/**
	 * <pre>
	 * 玄武库激活失败，可能是由于激活码信息错误，请与我们联系
	 * </pre>
	 */
	protected static final int CV_E_ACTIVE_FAIL = -21;

	protected static final int CV_E_ACTIVE_CODE_INVALID = -22;

	/**
	 * <pre>
	 * 系统版本不匹配
	 * </pre>
	 */
	protected static final int CV_E_VERSION_MISMATCH = -23;

	/**
	 * <pre>
	 * 系统版本不支持
	 * </pre>
	 */
	protected static final int CV_E_PLATFORM_NOTSUPPORTED = -24;

	protected static final int CV_E_UNSUPPORTED = -1000;

	/**
	 * Reset to false at the start of each synchronous request; if it is true once requestSync
	 * returns, the result is dropped and onNetworkFinished is not called.
	 */
	protected boolean mAbortRequest = false;

	/**
	 * Passed unchanged with every request in doNetworkCheck; both stay null until a subclass
	 * assigns them.
	 */
	protected String mApiKey = null;
	protected String mApiSecret = null;

	/**
	 * 检测license
	 */
	protected ResultCode checkLicense(String licenseFileName) {
		// A null or empty name fails at once, without calling initLicense or changing state.
		if (TextUtils.isEmpty(licenseFileName)) {
			return ResultCode.ERROR_LICENSE_FILE_NOT_FOUND;
		}

		// Licensing is only allowed from IDLE; in any other state the call returns
		// ERROR_WRONG_STATE and leaves the state as it is.
		if (getLibraryState() == LibraryStatus.IDLE) {
			int nRes = initLicense(licenseFileName);
			// Besides CV_OK, this one other native code is also accepted as success and advances
			// the state.
			if (nRes == CV_OK || nRes == -2067791875) {
				changeLibraryStatus(LibraryStatus.INITIALIZED);
				return ResultCode.OK;
			} else {
				// On failure the state stays IDLE, so checkLicense may be retried; unmatched
				// codes, for example CV_E_INVALID_AUTH (-13), end in ERROR_CHECK_LICENSE_FAIL.
				if (nRes == CV_E_FILE_NOT_FOUND) {
					return ResultCode.ERROR_LICENSE_FILE_NOT_FOUND;
				} else if (nRes == CV_E_AUTH_EXPIRE) {
					return ResultCode.ERROR_LICENSE_EXPIRE;
				} else if (nRes == CV_E_INVALID_APPID) {
					return ResultCode.ERROR_LICENSE_PACKAGE_NAME_MISMATCH;
				} else if (CV_E_VERSION_MISMATCH == nRes) {
					return ResultCode.ERROR_VERSION_MISMATCH;
				} else if (CV_E_PLATFORM_NOTSUPPORTED == nRes) {
					return ResultCode.ERROR_PLATFORM_NOTSUPPORTED;
				} else {
					return ResultCode.ERROR_CHECK_LICENSE_FAIL;
				}
			}
		} else {
			return ResultCode.ERROR_WRONG_STATE;
		}
	}

	/**
	 * 检测模型文件是否合法
	 */
	protected ResultCode createHandle(String modelFilePath) {
		// A null or empty path fails before any state check and leaves the state unchanged.
		if (TextUtils.isEmpty(modelFilePath)) {
			return ResultCode.ERROR_MODEL_FILE_NOT_FOUND;
		}
		// Requires a prior successful checkLicense; PREPARED or IDLE give ERROR_WRONG_STATE.
		if (getLibraryState() == LibraryStatus.INITIALIZED) {
			int nRes = createHandleMethod(modelFilePath);
			if (nRes == CV_OK) {
				changeLibraryStatus(LibraryStatus.PREPARED);
				return ResultCode.OK;
			} else {
				// Any failure drops the state back to IDLE, so checkLicense must succeed again
				// before the next createHandle.
				changeLibraryStatus(LibraryStatus.IDLE);
				if (nRes == CV_E_FILE_NOT_FOUND) {
					return ResultCode.ERROR_MODEL_FILE_NOT_FOUND;
				} else {
					return ResultCode.ERROR_CHECK_MODEL_FAIL;
				}
			}
		} else {
			return ResultCode.ERROR_WRONG_STATE;
		}
	}

	protected abstract void releaseReferences();

	protected abstract void notifyNetworkBegin();

	protected abstract void changeLibraryStatus(LibraryStatus newState);

	protected abstract LibraryStatus getLibraryState();

	protected abstract int initLicense(String licenseFile);

	protected abstract HttpUtils getHttpUtils();

	protected abstract int createHandleMethod(String modelFilePath);

	protected abstract void onNetworkFinished(HttpResult httpResult, ContentType contentType);


	// checkMode 1 requests synchronously and reports the result; any other mode requests asynchronously
	protected void doNetworkCheck(ContentType contentType, long trackId, int checkMode, String... args) {
		// Every mode other than 1 returns immediately, without resetting mAbortRequest or calling
		// notifyNetworkBegin or onNetworkFinished here.
		if (checkMode != 1) {
			getHttpUtils().requestAsync(mApiKey, mApiSecret, contentType.generateContentJson(trackId, checkMode).toString(), args);
		} else {
			mAbortRequest = false;
			// Called before the blocking request, so subclasses can react before the thread waits
			// on the network.
			notifyNetworkBegin();
			HttpResult result = getHttpUtils().requestSync(mApiKey, mApiSecret, contentType.generateContentJson(trackId, checkMode).toString(), args);
			// Checked after the blocking call, so an abort raised during the wait suppresses the
			// result.
			if (mAbortRequest) {
				return;
			}
			onNetworkFinished(result, contentType);
		}
	}
}
