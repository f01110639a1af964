/*
 * Applies for or unbinds the electronic social security card of the logged-in user, and reports
 * the outcome to subclasses through onApplySuccess or onApplyError. startApply runs after login
 * and loads the user's own person record, from storage or else from the server. If the user is
 * real-name authenticated, it requests a signature with getSign, and the signature opens the card
 * SDK. The action type in the SDK's JSON result chooses a bind or an unbind request, whose outcome
 * is saved locally before success is reported. personInfo is state that every step reads and
 * updates, and one loading dialog serves all the network steps.
 */
package com.neusoft.gopaycz.ecard.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.ecard.data.ECardSignDto;
import com.neusoft.gopaycz.ecard.data.ValidRequest;
import com.neusoft.gopaycz.ecard.net.EcardNetOperate;
import com.neusoft.gopaycz.function.account.LoginAgent;
import com.neusoft.gopaycz.function.account.LoginManager;
import com.neusoft.gopaycz.insurance.InsuranceAuthInfoActivity;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaycz.insurance.utils.InsuranceUtils;

import essclib.pingan.ai.request.biap.Biap;

import hc.mhis.paic.com.essclibrary.EsscSDK;
import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;

import java.util.List;

import retrofit.client.Header;

/**
 * 
* @ClassName: ECardAgent
* @Description: 申请电子社保卡代理类
 *
 */
public abstract class ECardAgent {
	private Context context;
	/**
	 * One dialog serves the whole chain: each request shows it only when it is hidden, and each
	 * callback hides it only when it is shown, so consecutive steps never stack dialogs.
	 */
	private DrugLoadingDialog loadingDialog;

    /**
     * The user's own record. startApply sets it, later steps stamp it with the city, mgwId, card
     * number and validation data, and the bind reply replaces it.
     */
    private PersonInfoEntity personInfo;
	/**
	 * The dialog is created once here so that every step reuses it.
	 */
	public ECardAgent(Context context){
		this.context = context;
		this.loadingDialog = DrugLoadingDialog.createProgrssDialog(context);
	}
	
	/**
	 * 开始申请电子卡
	 */
	public void startApply(){
		LoginManager.run(context, new LoginAgent() {
			@Override
			public void execute() {
                // When a record is already stored it is used directly; otherwise the record is
                // fetched from the server first.
                if(InsuranceUtils.getSelf(context) != null){
					personInfo = InsuranceUtils.getSelf(context);
                    getEcardStatus();
                }else{
                    new DefaultInsuranceAgent(context) {
                        @Override
                        protected void onGetDataSuccess(PersonInfoEntity self) {
                            // Re-reads the stored record instead of using the callback argument;
                            // if that is still null, getEcardStatus shows the account error toast
                            // and stops.
                            personInfo = InsuranceUtils.getSelf(context);
                            getEcardStatus();
						}
                        @Override
                        protected void onGetDataError(int statusCode, List<Header> headers,
                                                      int errorCode, String msg, Throwable error) {
                            // Failures while loading the record reach subclasses through the same
                            // callback as request failures.
                            onApplyError(statusCode, headers, errorCode, msg, error);
                        }
                    }.getData();
                }
			}
		});
	}

	private void getEcardStatus() {
        if (personInfo == null){
            Toast.makeText(context, "获取账号信息出错", Toast.LENGTH_LONG).show();
            return;
        }
		// Only authenticated users may apply. Others are sent to the authentication screen with
		// their record, and the flow ends there without any callback.
		if(personInfo.isAuth()){
		    //获取电子社保卡签名
            getSignForECard();
		}else {
			Toast.makeText(context, "请进行实人认证，才可申领人社部电子社保卡", Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setClass(context,InsuranceAuthInfoActivity.class);
			Bundle extras = new Bundle();
			extras.putSerializable("personInfoEntity",personInfo);
			extras.putBoolean("directSelect",false);
			intent.putExtras(extras);
			context.startActivity(intent);
		}
	}

    //获取电子社保卡签名并启动电子社保卡SDK
	private void getSignForECard(){
        // Each step builds its own adapter on the base URL with a persistent cookie store. If
        // create returns null, the step ends silently with no callback, and the dialog has not
        // been shown yet.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        NRestAdapter<EcardNetOperate> nrAdapter = new NRestAdapter<EcardNetOperate>(
                context, HttpHelper.loadBaseHttpUrl(context), EcardNetOperate.class).setCookie(myCookieStore);
        EcardNetOperate netOperate = nrAdapter.create();
        if(netOperate == null){return;}
        //城市编码
        String cityId = CityUtils.getCityId(context);
        // The city id is stored as an int on the record but sent as the original string in the
        // DTO; parseInt requires it to be a decimal integer string.
        personInfo.setCityId(Integer.parseInt(cityId));
        ECardSignDto eCardSignDto = new ECardSignDto();
        eCardSignDto.setCityId(cityId);
        eCardSignDto.setIdNo(personInfo.getIdCardNo());
        eCardSignDto.setName(personInfo.getName());
        eCardSignDto.setPersonId(personInfo.getId());
        // The card number already on the record is sent as signNo.
        eCardSignDto.setSignNo(personInfo.getEcardNo());
        if(loadingDialog != null && loadingDialog.isShow() == false){
            loadingDialog.showLoading(null);
        }
        // Path values fill {signType} with "1" and {isIndep} with "0"; the reply body is the
        // signature.
        netOperate.getSign("1", "0",eCardSignDto, new NCallback<String>(context, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String data) {
                if(loadingDialog != null && loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
                // An empty signature hides the dialog and ends the flow without a callback.
                if(StrUtil.isNotEmpty(data)){
                    // The signature becomes the query string of the SDK's main URL: a signature X
                    // opens mainUrl?X. The SDK reports back through onESSCResult with a JSON
                    // string.
                    EsscSDK.getInstance().startSdk(context, Biap.getInstance().getMainUrl()+"?"+data, new ESSCCallBack() {
                        @Override
                        public void onESSCResult(String msg) {
                            try {
                                JSONObject obj = JSONObject.parseObject(msg);
                                String actionType = obj.getString("actionType");
                                String mgwId = obj.getString("signNo");//电子社保卡号
                                // The SDK's signNo is stored as the record's mgwId before the
                                // action type is checked, so it is set even when no request
                                // follows.
                                personInfo.setMgwId(mgwId);

                                // Action types 001, 002, 005, 006 and 015 all start a bind with
                                // the full SDK message, and 003 starts an unbind. Any other value
                                // ends the flow with no request and no callback.
                                if (actionType.equals("001") || actionType.equals("002") || actionType.equals("005") || actionType.equals("006") || actionType.equals("015")) {
                                    //绑定电子社保卡
                                    checkBindCardBu(mgwId, msg, actionType);
                                }else if(actionType.equals("003")){
                                    //解绑电子社保卡请求
                                    unbindCardBu(msg, actionType);
                                }

                            }catch(Exception e){
                                // Unparseable JSON or a missing actionType throws inside the try,
                                // and the exception is only logged; the subclass gets no callback.
                                LogUtil.e(ECardAgent.class, e.getMessage());
                            }
                        }
                    });


                }
            }
            @Override
            public void onFailure(int statusCode, List<Header> headers,
                                  int errorCode, String msg, Throwable error) {
                // A message is shown only for error codes from -9 to 9 with a non-empty text. For
                // example, code 3 shows a toast while code 500 is only logged, and every failure
                // still reaches onApplyError.
                if(errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)){
                    Toast.makeText(context, (msg), Toast.LENGTH_LONG).show();
                }
                LogUtil.e("ECardAgent",msg);
                ECardAgent.this.onApplyError(statusCode, headers, errorCode, msg, error);
                if(loadingDialog != null && loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
            }
        });
	}


    //绑定电子社保卡
	private void checkBindCardBu(String mgwId, String result, String actionType) {
		// Same adapter setup as the signature step, again before the dialog is shown.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		NRestAdapter<EcardNetOperate> nrAdapter = new NRestAdapter<EcardNetOperate>(
				context, HttpHelper.loadBaseHttpUrl(context), EcardNetOperate.class).setCookie(myCookieStore);
		EcardNetOperate netOperate = nrAdapter.create();
		if(netOperate == null){return;}
		//存入电子卡号
		personInfo.setEcardNo(mgwId);
        // The new card number is written into the record, and the whole SDK result string is
        // stored as busiSeq, so the bind request body carries both.
        ValidRequest validRequest = new ValidRequest();
        validRequest.setBusiSeq(result);
        personInfo.setValidRequest(validRequest);
        if(loadingDialog != null && loadingDialog.isShow() == false){
            loadingDialog.showLoading(null);
        }
		// The SDK's action type fills the path, so each of the five bind codes posts to its own
		// URL.
		netOperate.bindCardBu(actionType, personInfo, new NCallback<PersonInfoEntity>(context, PersonInfoEntity.class) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity data) {
				if(loadingDialog != null && loadingDialog.isShow()){
					loadingDialog.hideLoading();
				}
                // A null reply body hides the dialog but reports nothing to the subclass.
                if (data != null) {
                    personInfo = data;
                    // The server's record replaces the local one and is saved before subclasses
                    // are told, so later reads of the stored record see the bound card.
                    InsuranceUtils.saveSelf(context, personInfo);
					ECardAgent.this.onApplySuccess(personInfo);
                }
			}
			@Override
			public void onFailure(int statusCode, List<Header> headers,
								  int errorCode, String msg, Throwable error) {
				if(errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)){
					Toast.makeText(context, (msg), Toast.LENGTH_LONG).show();
				}
                LogUtil.e("ECardAgent",msg);
				ECardAgent.this.onApplyError(statusCode, headers, errorCode, msg, error);
				if(loadingDialog != null && loadingDialog.isShow()){
					loadingDialog.hideLoading();
				}
			}
		});
	}

    //解绑电子社保卡请求
	private void unbindCardBu(String result, String actionType) {
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        NRestAdapter<EcardNetOperate> nrAdapter = new NRestAdapter<EcardNetOperate>(
                context, HttpHelper.loadBaseHttpUrl(context), EcardNetOperate.class).setCookie(myCookieStore);
        EcardNetOperate netOperate = nrAdapter.create();
        if (netOperate == null) {return;}
        if(loadingDialog != null && loadingDialog.isShow() == false){
            loadingDialog.showLoading(null);
        }

        // As with binding, the raw SDK result travels in the record as busiSeq, and the person id
        // and SDK action type fill the path.
        ValidRequest validRequest = new ValidRequest();
        validRequest.setBusiSeq(result);
        personInfo.setValidRequest(validRequest);
        netOperate.unbindCardBu(personInfo.getId(), actionType, personInfo, new NCallback<String>(context, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String data) {
                if(loadingDialog != null && loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
                // Only the exact body "OK" counts as success. It clears the card number locally,
                // saves the record and reports through onApplySuccess, the same callback a bind
                // uses; any other body ends with no callback.
                if ("OK".equals(data)) {
                    //解绑成功
					personInfo.setEcardNo(null);
                    InsuranceUtils.saveSelf(context, personInfo);
					ECardAgent.this.onApplySuccess(personInfo);
                }
            }
            @Override
            public void onFailure(int statusCode, List<Header> headers,
                                  int errorCode, String msg, Throwable error) {
                // Like bind failures, unbind failures call onApplyError.
                if(errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)){
					Toast.makeText(context, (msg), Toast.LENGTH_LONG).show();
                }
                LogUtil.e("ECardAgent",msg);
                ECardAgent.this.onApplyError(statusCode, headers, errorCode, msg, error);
                if(loadingDialog != null && loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
            }
        });
    }

	/**
	 * 申请错误回调接口
	 * @param statusCode
	 * @param headers
	 * @param errorCode
	 * @param msg
	 * @param error
	 */
	protected abstract void onApplyError(int statusCode,
								List<Header> headers, int errorCode, String msg, Throwable error);

	/**
	 * 申请成功回调接口
	 * @param personInfo
	 */
	protected abstract void onApplySuccess(PersonInfoEntity personInfo);


	
}
