/*
 * Lists the authenticated companies by name. The base class calls load after the list adapter
 * exists. load fetches the company list and rebuilds the shared rows from the company names. The
 * info text shows an error string when the list is empty and an error message when the call fails.
 * Tapping any row opens the company entry screen.
 */
package com.neusoft.gopaycz.enterprise;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.enterprise.data.CompanyAuthInfoEntity;
import com.neusoft.gopaycz.enterprise.net.EnterpriseNetOperate;

import java.util.List;

import retrofit.client.Header;

/**
 * 已认证企业列表
 */
public class EntListActivity extends EntRowsActivity {

    @Override
    protected int titleId() {
        return R.string.activity_ent_entry_title;
    }

    @Override
    protected void load() {
        EnterpriseNetOperate api = api();
        // A null network object skips loading, leaving the list empty and the info text unchanged.
        if (api == null) {
            return;
        }
        api.getList(new NCallback<List<CompanyAuthInfoEntity>>(this, new TypeReference<List<CompanyAuthInfoEntity>>() {}) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<CompanyAuthInfoEntity> list) {
                // Rows are cleared before refilling, so repeated loads replace rather than append.
                rows.clear();
                if (list != null) {
                    for (CompanyAuthInfoEntity e : list) {
                        rows.add(e.getCompanyName());
                    }
                }
                adapter.notifyDataSetChanged();
                // An empty reply shows the error string; a non-empty one clears any earlier
                // message.
                textViewInfo.setText(rows.isEmpty() ? getString(R.string.activity_ent_entry_listerr) : "");
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                textViewInfo.setText(msg);
            }
        });
    }

    @Override
    protected void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is not used; every tap opens the same screen without extras.
                startActivity(new Intent(EntListActivity.this, EntEntryActivity.class));
            }
        });
    }
}
