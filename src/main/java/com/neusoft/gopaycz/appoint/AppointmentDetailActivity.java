/*
 * Registration order detail screen that fills in the hooks of HisOrderDetailActivity. The base
 * reads the order id from the intent, calls getDetail on the interface class given here and passes
 * the parsed HisRegisterEntity to putDetail. This class supplies the layout, title, interface,
 * entity class and the mapping of fields to views.
 */
package com.neusoft.gopaycz.appoint;

import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.appoint.data.HisRegisterEntity;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.global.Urls;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 挂号订单详情，按订单号（"id"）从服务器读取
 */
public class AppointmentDetailActivity extends HisOrderDetailActivity<AppointmentDetailActivity.DetailNetOperate, HisRegisterEntity> {

    /**
     * Retrofit interface. The id fills the {id} placeholder of the detail URL, and the callback
     * parses the body into HisRegisterEntity.
     */
    interface DetailNetOperate {
        @POST(Urls.url_appoint_detail)
        void getDetail(@Path("id") String id, NCallback<HisRegisterEntity> callback);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_appointment_detail;
    }

    @Override
    protected int titleId() {
        return R.string.appoint_detail_title;
    }

    @Override
    protected Class<DetailNetOperate> netClass() {
        return DetailNetOperate.class;
    }

    @Override
    protected Class<HisRegisterEntity> entityClass() {
        return HisRegisterEntity.class;
    }

    @Override
    protected void getDetail(DetailNetOperate operate, String id, NCallback<HisRegisterEntity> callback) {
        operate.getDetail(id, callback);
    }

    @Override
    protected void putDetail(HisRegisterEntity data) {
        textViewHosName.setText(data.getHosName());
        putStatus(data.getPaymentStatus());
        textViewSn.setText(data.getSn());
        textViewPerson.setText(data.getPersonName());
        textViewDept.setText(data.getDeptName());
        ((TextView) findViewById(R.id.textViewDoctor)).setText(data.getDoctorName());
        textViewDate.setText(data.getRegDate());
        // The total line shows the registration fee. Every amount is formatted through yuan().
        textViewTotal.setText(yuan(data.getRegFee()));
        textViewPubCost.setText(yuan(data.getPubCost()));
        textViewPayCost.setText(yuan(data.getPayCost()));
        textViewOwnCost.setText(yuan(data.getOwnCost()));
    }
}
