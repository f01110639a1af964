package com.neusoft.gopaycz.enterprise.net;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.enterprise.data.CompanyAuthInfoEntity;
import com.neusoft.gopaycz.enterprise.data.CompanyBill;
import com.neusoft.gopaycz.enterprise.data.CompanyCheck;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 企业服务网络访问
 */
public interface EnterpriseNetOperate {

    /** 已认证企业列表 */
    @POST("/company/v1.0/list.do")
    void getList(NCallback<List<CompanyAuthInfoEntity>> callback);

    /** 查询年审结果 */
    @POST("/company/v1.0/check/{companycode}/{operatorid}/{sitype}.do")
    void queryCheck(@Path("companycode") String companyCode, @Path("operatorid") String operatorId,
                    @Path("sitype") String siType, NCallback<CompanyCheck> callback);

    /** 提交年审申请 */
    @POST("/company/v1.0/apply/{companycode}/{operatorid}/{sitype}.do")
    void queryApply(@Path("companycode") String companyCode, @Path("operatorid") String operatorId,
               @Path("sitype") String siType, NCallback<String> callback);

    /** 缴费账单 */
    @POST("/company/v1.0/bill/{companycode}/{sitype}.do")
    void queryBill(@Path("companycode") String companyCode, @Path("sitype") String siType,
                   NCallback<List<CompanyBill>> callback);
}
