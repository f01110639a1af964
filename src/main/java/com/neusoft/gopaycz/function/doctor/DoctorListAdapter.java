/*
 * Binds each HisDoctorEntity to a row showing name, title, a "hospital department" line and
 * specialty. A row's four TextViews are looked up once, stored in a ViewHolder set as the view's
 * tag, and read back from the tag when the row is recycled. The optional hospital given at
 * construction replaces each doctor's own hospital name on every row.
 */
package com.neusoft.gopaycz.function.doctor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;
import com.neusoft.gopaycz.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaycz.function.hospitallist.data.HisHospitalEntity;

import java.util.List;

/**
 * 医生列表：姓名、职称、医院科室、擅长；hisHos为空时显示医生自身的医院名称
 */
public class DoctorListAdapter extends BaseListAdapter<HisDoctorEntity> {

    /**
     * May be null; then each row falls back to the doctor's own hosName.
     */
    private HisHospitalEntity hisHos;

    public DoctorListAdapter(Context context, List<HisDoctorEntity> list, HisHospitalEntity hisHos) {
        super(context, list);
        this.hisHos = hisHos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_doctor_list_item, null);
            holder = new ViewHolder();
            holder.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.textViewHos = (TextView) convertView.findViewById(R.id.textViewHos);
            holder.textViewSpecialty = (TextView) convertView.findViewById(R.id.textViewSpecialty);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HisDoctorEntity doctor = getList().get(position);
        holder.textViewName.setText(doctor.getName());
        holder.textViewTitle.setText(doctor.getTitleName());
        // Example: with hisHos null, a doctor whose hosName is "A" and deptName "B" shows "A B"; a
        // null part is written as the text "null" by string concatenation.
        String hosName = hisHos != null ? hisHos.getName() : doctor.getHosName();
        holder.textViewHos.setText(hosName + " " + doctor.getDeptName());
        holder.textViewSpecialty.setText(doctor.getSpecialty());
        return convertView;
    }

    private class ViewHolder {
        private TextView textViewName;
        private TextView textViewTitle;
        private TextView textViewHos;
        private TextView textViewSpecialty;
    }
}
