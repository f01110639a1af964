/*
 * Subclass of RightsQueryActivity that supplies the title resource and two request hooks for
 * consumption data. query loads a PersonRights and shows its name and entries in the inherited
 * text view and list. produce sends the related getConsume request with the inherited
 * viewCallback. netOperate, entity, DATE_TYPE and year() all come from the parent.
 */
package com.neusoft.gopaycz.rights;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.rights.adapter.ConsumeListAdapter;
import com.neusoft.gopaycz.rights.data.PersonRights;

import java.util.List;

import retrofit.client.Header;

/**
 * 医保消费情况
 */
public class RightsConsumeActivity extends RightsQueryActivity {

    @Override
    protected int titleId() {
        return R.string.activity_rights_consume_title;
    }

    @Override
    protected void query() {
        // The same year() value is passed twice, as both period arguments.
        netOperate.queryConsume(DATE_TYPE, entity.getMgwId(), year(), year(), new NCallback<PersonRights>(this, PersonRights.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonRights data) {
                textViewInfo.setText(data.getName());
                listView.setAdapter(new ConsumeListAdapter(RightsConsumeActivity.this, data.getList()));
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                // On failure the message replaces the info text, and the list keeps whatever
                // adapter it already had.
                textViewInfo.setText(msg);
            }
        });
    }

    @Override
    protected void produce() {
        netOperate.getConsume(DATE_TYPE, entity.getMgwId(), year(), year(), viewCallback());
    }
}
