/*
 * Shows report entries in a list, one inflated row per item. The name, date and description text
 * views are filled from CheckListResponse. The adapter builds on BaseListAdapter for list storage
 * and the inflater, and also offers setters for a current person and a current hospital.
 */
package com.neusoft.gopaycz.report.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;
import com.neusoft.gopaycz.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.report.data.CheckListResponse;

import java.util.List;

/**
 * 检查报告列表
 */
public class ReportListAdapter extends BaseListAdapter<CheckListResponse> {

    private PersonInfoEntity currentPerson;
    private HisHospitalEntity currentHospital;

    public ReportListAdapter(Context context, List<CheckListResponse> list) {
        super(context, list);
    }

    public void setCurrentPerson(PersonInfoEntity currentPerson) {
        this.currentPerson = currentPerson;
    }

    public void setCurrentHospital(HisHospitalEntity currentHospital) {
        this.currentHospital = currentHospital;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is; all three texts are overwritten below, so no old
            // values remain.
            convertView = getmInflater().inflate(R.layout.view_report_list_item, null);
        }
        // A null getter value shows as empty text, because TextView treats null text as empty.
        CheckListResponse item = getList().get(position);
        ((TextView) convertView.findViewById(R.id.textViewName)).setText(item.getReportName());
        ((TextView) convertView.findViewById(R.id.textViewTime)).setText(item.getReportDate());
        ((TextView) convertView.findViewById(R.id.textViewDesc)).setText(item.getReportDesc());
        return convertView;
    }
}
