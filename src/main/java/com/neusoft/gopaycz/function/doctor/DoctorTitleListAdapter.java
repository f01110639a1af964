/*
 * Binds the doctors of one hospital department to rows of the same layout the general doctor list
 * uses, showing name, title, a "hospital department" line and specialty. The hospital and
 * department passed at construction override the doctor's own names; views are looked up on every
 * bind instead of being cached in a holder.
 */
package com.neusoft.gopaycz.function.doctor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;
import com.neusoft.gopaycz.function.department.data.HisDepartmentEntity;
import com.neusoft.gopaycz.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaycz.function.hospitallist.data.HisHospitalEntity;

import java.util.List;

/**
 * 某医院某科室的医生列表：姓名、职称、擅长
 */
public class DoctorTitleListAdapter extends BaseListAdapter<HisDoctorEntity> {

    private HisHospitalEntity hisHos;
    /**
     * May be null, like hisHos; each falls back to the doctor's own name on its own.
     */
    private HisDepartmentEntity hisDept;

    public DoctorTitleListAdapter(Context context, List<HisDoctorEntity> list, HisHospitalEntity hisHos, HisDepartmentEntity hisDept) {
        super(context, list);
        this.hisHos = hisHos;
        this.hisDept = hisDept;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_doctor_list_item, null);
        }
        HisDoctorEntity doctor = getList().get(position);
        ((TextView) convertView.findViewById(R.id.textViewName)).setText(doctor.getName());
        ((TextView) convertView.findViewById(R.id.textViewTitle)).setText(doctor.getTitleName());
        // Example: with hisHos set and hisDept null, the line shows hisHos's name followed by the
        // doctor's own deptName.
        String hosName = hisHos != null ? hisHos.getName() : doctor.getHosName();
        String deptName = hisDept != null ? hisDept.getName() : doctor.getDeptName();
        ((TextView) convertView.findViewById(R.id.textViewHos)).setText(hosName + " " + deptName);
        ((TextView) convertView.findViewById(R.id.textViewSpecialty)).setText(doctor.getSpecialty());
        return convertView;
    }
}
