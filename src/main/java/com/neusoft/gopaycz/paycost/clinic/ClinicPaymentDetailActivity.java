/*
 * Clinic payment detail screen built on HisOrderDetailActivity. It supplies the layout, the title
 * resource, the nested DetailNetOperate interface and the entity class. It also supplies two
 * hooks: getDetail forwards the id and callback to that interface, and putDetail writes the loaded
 * fields into the inherited text views.
 */
package com.neusoft.gopaycz.paycost.clinic;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.appoint.HisOrderDetailActivity;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.global.Urls;
import com.neusoft.gopaycz.paycost.clinic.data.HisBalanceInfoEntity;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 门诊缴费订单详情，按订单号（"id"）从服务器读取
 */
public class ClinicPaymentDetailActivity extends HisOrderDetailActivity<ClinicPaymentDetailActivity.DetailNetOperate, HisBalanceInfoEntity> {

    /**
     * Package-private nested Retrofit interface; its single POST fills the "id" placeholder of
     * Urls.url_paycost_clinic_info.
     */
    interface DetailNetOperate {
        @POST(Urls.url_paycost_clinic_info)
        void getDetail(@Path("id") String id, NCallback<HisBalanceInfoEntity> callback);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_clinic_payment_detail;
    }

    @Override
    protected int titleId() {
        return R.string.clinic_detail_title;
    }

    @Override
    protected Class<DetailNetOperate> netClass() {
        return DetailNetOperate.class;
    }

    @Override
    protected Class<HisBalanceInfoEntity> entityClass() {
        return HisBalanceInfoEntity.class;
    }

    @Override
    protected void getDetail(DetailNetOperate operate, String id, NCallback<HisBalanceInfoEntity> callback) {
        operate.getDetail(id, callback);
    }

    @Override
    protected void putDetail(HisBalanceInfoEntity data) {
        textViewHosName.setText(data.getHosName());
        putStatus(data.getPaymentStatus());
        textViewSn.setText(data.getSn());
        textViewPerson.setText(data.getPersonName());
        textViewDept.setText(data.getDeptName());
        textViewDate.setText(data.getCreateTime());
        // totCost is a BigDecimal, and all four amounts pass through the inherited yuan helper
        // before display.
        textViewTotal.setText(yuan(data.getTotCost()));
        textViewPubCost.setText(yuan(data.getPubCost()));
        textViewPayCost.setText(yuan(data.getPayCost()));
        textViewOwnCost.setText(yuan(data.getOwnCost()));
    }
}
