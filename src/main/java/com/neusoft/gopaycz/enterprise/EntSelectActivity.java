/*
 * Lets the user pick one company from the "EntList" intent extra and returns the chosen entity
 * under "CompanyAuthInfoEntity" with RESULT_OK.
 */
package com.neusoft.gopaycz.enterprise;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.enterprise.data.CompanyAuthInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择企业
 */
public class EntSelectActivity extends EntRowsActivity {

    @Override
    protected int titleId() {
        return R.string.activity_ent_select_title;
    }

    /**
     * Kept parallel to rows, so a list position indexes the matching company.
     */
    private List<CompanyAuthInfoEntity> entList;

    @SuppressWarnings("unchecked")
    @Override
    protected void load() {
        entList = (List<CompanyAuthInfoEntity>) getIntent().getSerializableExtra("EntList");
        // A missing extra becomes an empty list, so the screen shows no rows instead of failing.
        if (entList == null) {
            entList = new ArrayList<>();
        }
        // Rows are appended without clearing; this relies on load running once per creation.
        for (CompanyAuthInfoEntity e : entList) {
            rows.add(e.getCompanyName());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("CompanyAuthInfoEntity", entList.get(position)));
                finish();
            }
        });
    }
}
