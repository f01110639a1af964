/*
 * Fetches the logged-in user's bound insured persons, picks the default one, caches it and the
 * user's own record through InsuranceUtils, and reports the outcome to a subclass. getData hands
 * the fetch to LoginManager.run, so the request is issued only when that runner calls the
 * LoginAgent's execute. Results and failures reach the subclass only through onGetDataSuccess and
 * onGetDataError.
 */
package com.neusoft.gopaycz.insurance.utils;

import android.content.Context;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.function.account.LoginAgent;
import com.neusoft.gopaycz.function.account.LoginManager;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.net.InsuranceNetOperate;

import java.util.List;

import retrofit.client.Header;

public abstract class DefaultInsuranceAgent {

    private Context context;

    public DefaultInsuranceAgent(Context context) {
        this.context = context;
    }

    public void getData() {
        LoginManager.run(context, new LoginAgent() {
            @Override
            public void execute() {
                getDefaultInsurance();
            }
        });
    }

    private void getDefaultInsurance() {
        // A new cookie store and adapter are built on every fetch, using the base URL from
        // HttpHelper.
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        //创建连接实例
        InsuranceNetOperate insuranceNetOperate = new NRestAdapter<InsuranceNetOperate>(context,
                HttpHelper.loadBaseHttpUrl(context), InsuranceNetOperate.class).setCookie(cookieStore).create();

        //连接实例为空时直接返回
        if (insuranceNetOperate == null) {
            // If no instance could be created, neither abstract callback runs, so the subclass
            // gets no notification.
            return;
        }

        //当前用户已添加的参保人列表信息
        insuranceNetOperate.getList(new NCallback<List<PersonInfoEntity>>(context, new TypeReference<List<PersonInfoEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<PersonInfoEntity> response) {
                PersonInfoEntity person = null;
                boolean hasSelf = false;
                if (null != response && !response.isEmpty()) {
                    // An entry with relation "0" is cached as self, and each entry with isDef set
                    // is reported and cached as selected. If several entries are defaults,
                    // onGetDataSuccess fires once per default, and the last one stays stored.
                    for (PersonInfoEntity tempPerson:response) {
                        if ("0".equals(tempPerson.getRelation())) {
                            InsuranceUtils.saveSelf(context, tempPerson);
                            hasSelf = true;
                        }
                        if (tempPerson.isDef()) {
                            person = tempPerson;
                            onGetDataSuccess(person);
                            InsuranceUtils.saveInsurance(context, person);
                        }
                    }
                    // Without any default, the first entry is used. For example, with [A(relation
                    // 1), B(relation 2)], A is reported, cached as selected, and also cached as
                    // self.
                    if (null == person) {
                        person = response.get(0);
                        onGetDataSuccess(person);
                        InsuranceUtils.saveInsurance(context, person);
                        if (!hasSelf) {
                            InsuranceUtils.saveSelf(context, person);
                        }
                    }
                } else { // 没有默认人,传空
                    // On a null or empty list, earlier cached values are left as they are.
                    onGetDataSuccess(null);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable throwable) {
                 /*正常的错误码范围*/
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
                    // A toast appears only for errorCode strictly between -10 and 10 with a
                    // non-empty message, e.g. 5 shows one and 10 does not; logging and forwarding
                    // always happen.
                    Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(DefaultInsuranceAgent.class, errorMsg);
                onGetDataError(statusCode, headers, errorCode, errorMsg, throwable);
            }
        });
    }

    /**
     * Receives the chosen default person, or null when the list came back empty.
     */
    protected abstract void onGetDataSuccess(PersonInfoEntity res);

    protected abstract void onGetDataError(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable throwable);
}
