/*
 * Checks the logged-in user's card password through the card SDK before handing the user's record
 * to a subclass through processed. startVerify runs after login and loads the user's own record
 * from storage or else from the server. getEcardStatus then requires real-name authentication and
 * an existing card number. getSignForECard requests a signature and opens the SDK's
 * password-validation page with it, and only a 009 action type closes the SDK and calls processed.
 * Failures only show toasts or log, so the subclass never hears of them.
 */
package com.neusoft.gopaycz.ecard.util;

import android.content.Context;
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
import com.neusoft.gopaycz.ecard.net.EcardNetOperate;
import com.neusoft.gopaycz.function.account.LoginAgent;
import com.neusoft.gopaycz.function.account.LoginManager;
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
 * @ClassName: VerifyAuthAgent
 * @Description: 查询签约信息
 */
public abstract class VerifyAuthAgent {

	private Context context;

	/**
	 * The user's own record, set in startVerify and read by getEcardStatus.
	 */
	private PersonInfoEntity self;

	private DrugLoadingDialog loadingDialog;
	
	/**
	 * The loading dialog is created once here and reused by the signature request.
	 */
	public VerifyAuthAgent(Context context) {
		this.context = context;
		this.loadingDialog = DrugLoadingDialog.createProgrssDialog(context);
	}

	public void startVerify() {
		LoginManager.run(context, new LoginAgent() {
			@Override
			public void execute() {
				// On both paths the record is read from storage, and a null record stops the flow
				// without any message.
				if (InsuranceUtils.getSelf(context) != null) {
					self = InsuranceUtils.getSelf(context);
					if (self != null) {
						getEcardStatus();
					}
				}else {
                    new DefaultInsuranceAgent(context) {
                        @Override
                        protected void onGetDataSuccess(PersonInfoEntity entity) {
                            self = InsuranceUtils.getSelf(context);
                            if (self != null) {
                                getEcardStatus();
                            }
                        }

                        @Override
                        protected void onGetDataError(int statusCode, List<Header> headers,
                                                      int errorCode, String msg, Throwable error) {
                        }
                    }.getData();
                }
			}
		});
	}

	/**
	 * 根据用户认证状态和电子卡号判断是否可以进行电子社保卡查询
	 */
	private void getEcardStatus() {
		// Authentication is checked before the card number, so an unauthenticated user always gets
		// the first message, and an authenticated user with no card number gets the second.
		boolean auth = self.isAuth();
		if(!auth){
			Toast.makeText(context, "请先进行实人认证，然后申领电子社保卡，方可进行查询", Toast.LENGTH_LONG).show();
			return;
		}else{
			boolean empty = StrUtil.isEmpty(self.getEcardNo());
			if(auth && empty){
				Toast.makeText(context, "请先申领电子社保卡，方可进行查询", Toast.LENGTH_LONG).show();
				return;
			}
		}
		getSignForECard(self);
	}

	/**
	 * The record is a final parameter so that the SDK callback can hand the same object to
	 * processed.
	 */
	private void getSignForECard(final PersonInfoEntity self) {
        final PersonInfoEntity personInfoEntity = self;
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		NRestAdapter<EcardNetOperate> nrAdapter = new NRestAdapter<EcardNetOperate>(
				context, HttpHelper.loadBaseHttpUrl(context), EcardNetOperate.class).setCookie(myCookieStore);
		EcardNetOperate netOperate = nrAdapter.create();
		if(netOperate == null){return;}
        String cityId = CityUtils.getCityId(context);
        // Writes the parsed city id onto the record that processed later receives; parseInt
        // requires a decimal integer string.
        personInfoEntity.setCityId(Integer.parseInt(cityId));
        ECardSignDto eCardSignDto = new ECardSignDto();
        eCardSignDto.setCityId(cityId);
        eCardSignDto.setIdNo(self.getIdCardNo());
        eCardSignDto.setName(self.getName());
        eCardSignDto.setPersonId(self.getId());
        eCardSignDto.setSignNo(self.getEcardNo());
		if(loadingDialog != null && loadingDialog.isShow() == false){
			loadingDialog.showLoading(null);
		}
		// Path values "7" and "1" fill {signType} and {isIndep}, unlike the "1" and "0" used when
		// applying.
		netOperate.getSign("7", "1",eCardSignDto, new NCallback<String>(context, String.class) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, String data) {
				if(loadingDialog != null && loadingDialog.isShow()){
					loadingDialog.hideLoading();
				}
				if(StrUtil.isNotEmpty(data)){
					// Opens the SDK's password-validation URL rather than its main URL, with the
					// signature as the query string.
					EsscSDK.getInstance().startSdk(context, Biap.getInstance().getPwdValidate()+"?"+data, new ESSCCallBack() {
						@Override
						public void onESSCResult(String msg) {
							JSONObject obj = JSONObject.parseObject(msg);
							String actionType = obj.getString("actionType");
							obj.getString("busiSeq");
							//密码验证成功
							if ("009".equals(actionType)) {
								// The SDK is closed before processed runs; any other action type
								// leaves the SDK open and calls nothing.
								EsscSDK.getInstance().closeSDK();
								processed(personInfoEntity);
							}
						}
					});
				}
			}
			@Override
			public void onFailure(int statusCode, List<Header> headers,
								  int errorCode, String msg, Throwable error) {
				// Same -9 to 9 rule as the apply flow for showing the message, but no error
				// callback follows.
				if(errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)){
					Toast.makeText(context, (msg), Toast.LENGTH_LONG).show();
				}
				LogUtil.e("VerifyAuthAgent",msg);
				if(loadingDialog != null && loadingDialog.isShow()){
					loadingDialog.hideLoading();
				}
			}
		});
	}

	protected abstract void processed(PersonInfoEntity self);
}
