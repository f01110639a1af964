package com.neusoft.gopaycz.designated.net;

import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.city.data.AreaEntity;
import com.neusoft.gopaycz.designated.data.ComMzPubHosEntity;
import com.neusoft.gopaycz.designated.data.MzPubApplyInfoDto;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 指定网络访问
 */
public interface DesignatedNetOperate {

    /** 门诊指定 */
    @POST("/person/v1.2/updateMzPubInfo/{personid}/{hosnum}.do")
    public void apply(@Path("personid") String personId,
            @Path("hosnum") String hosNum, NCallback<String> nCallback);
    
    /** 地区列表 */
    @POST("/city/v1.0/list/{cityid}.ch")
    public void getArea(@Path("cityid") String cityId, NCallback<List<AreaEntity>> nCallback);
    
    /** 指定医疗机构列表 */
    @POST("/mzpubhos/getList/{hosarea}/{signtype}.do")
    public void getOrgList(@Path("hosarea") String hosArea, 
            @Path("signtype") String signType, 
            NCallback<List<ComMzPubHosEntity>> nCallback);
    /** 获取门诊指定信息 */
    @POST("/person/v1.2/queryMzPubApplyInfo/{personid}.do")
    public void getInfo(@Path("personid") String personId, NCallback<MzPubApplyInfoDto> nCallback);

}
