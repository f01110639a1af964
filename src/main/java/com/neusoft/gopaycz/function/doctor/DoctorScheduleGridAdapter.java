/*
 * Shows each Date of the list as a grid cell with its month-day and short Chinese weekday,
 * painting the cell at the selected position in the main color and every other cell white.
 */
package com.neusoft.gopaycz.function.doctor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 出诊日期表格：日期和星期，选中项高亮
 */
public class DoctorScheduleGridAdapter extends BaseListAdapter<Date> {

    /**
     * -1 matches no position, so nothing is highlighted until setSelectItem is called.
     */
    private int selectItem = -1;
    private SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
    private SimpleDateFormat weekFormat = new SimpleDateFormat("EEE", Locale.CHINA);

    public DoctorScheduleGridAdapter(Context context, List<Date> list) {
        super(context, list);
    }

    /**
     * Only stores the index, which getView reads at the next bind; cells already drawn keep their
     * color until they are rebound.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_doctor_schedule_grid_item, null);
        }
        Date date = getList().get(position);
        ((TextView) convertView.findViewById(R.id.textViewDay)).setText(dayFormat.format(date));
        ((TextView) convertView.findViewById(R.id.textViewWeek)).setText(weekFormat.format(date));
        // Both branches set a background so a recycled cell never keeps the highlight of the
        // position it showed before.
        convertView.setBackgroundResource(position == selectItem ? R.color.color_main : R.color.white);
        return convertView;
    }
}
