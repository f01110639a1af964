package com.neusoft.gopaycz.siquery.data;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 参保人社保信息查询接口
 */
public interface FetchSiResult {

	/** 参保信息，含医保账户余额 */
	@POST("/siinfo/v1.2/get/{aid}.do")
	void getSiInfo(@Path("aid") String aid, NCallback<PersonInfoEntity> cb);

	/** 参保信息，不查账户余额 */
	@POST("/siinfo/v1.2/getNoBalance/{aid}.do")
	void getSiInfoNoBalance(@Path("aid") String aid, NCallback<PersonInfoEntity> cb);

	/** 社保卡挂失 */
	@POST("/siinfo/v1.2/loss/{aid}.do")
	void submitLoss(@Path("aid") String aid, NCallback<String> cb);
}
