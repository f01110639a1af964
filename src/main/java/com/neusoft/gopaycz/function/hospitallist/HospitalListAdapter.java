/*
 * Lists hospitals and sends a tap to one of three screens, chosen by the ClickType given at
 * construction. getView reuses rows through a ViewHolder and fills in name, address, grade and
 * category. It shows the registration, report and own-fee badges from the entity's flags.
 * jumpByIntent picks the destination and shows a toast instead when the hospital has not opened
 * the needed service. When isCancelable is true a long press offers to unfollow; delFavor calls
 * the hospital service and, on an "OK" reply, drops the entity from the list and redraws.
 */
package com.neusoft.gopaycz.function.hospitallist;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.department.DepartmentActivity;
import com.neusoft.gopaycz.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaycz.hospital.HospitalDetailActivity;
import com.neusoft.gopaycz.hospital.HospitalListActivity;
import com.neusoft.gopaycz.report.ReportListActivity;

import java.util.List;

import retrofit.client.Header;

public class HospitalListAdapter extends BaseListAdapter<HisHospitalEntity> {

    /**
     * Department opens DepartmentActivity, Hospital the detail activity and Report the report
     * list; see jumpByIntent.
     */
    public enum ClickType {
        Department, Hospital, Report
    }

    /**
     * May be null; jumpByIntent then sets it to Hospital on the first tap and keeps that value for
     * later taps.
     */
    private ClickType clickType;
    private Context mContext;
    /**
     * Enables the long-press unfollow dialog; it is set only in the constructor.
     */
    private boolean isCancelable = false;

    public HospitalListAdapter(Context context, List<HisHospitalEntity> dataList, ClickType clickType, boolean isCancelable) {
        super(context, dataList);
        this.mContext = context;
        this.clickType = clickType;
        this.isCancelable = isCancelable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_hospital_list_item, null);
            holder = new ViewHolder();
            holder.textViewHosName = (TextView) convertView.findViewById(R.id.textViewHosName);
            holder.textViewGrade = (TextView) convertView.findViewById(R.id.textViewGrade);
            holder.textViewType = (TextView) convertView.findViewById(R.id.textViewType);
            holder.textViewReg = (TextView) convertView.findViewById(R.id.textViewReg);
            holder.textViewRpt = (TextView) convertView.findViewById(R.id.textViewRpt);
            holder.textViewQry = (TextView) convertView.findViewById(R.id.textViewQry);
            holder.textViewOwn = (TextView) convertView.findViewById(R.id.textViewOwn);
            holder.textViewAddr = (TextView) convertView.findViewById(R.id.textViewAddr);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HisHospitalEntity hisHospitalEntity = getList().get(position);
        if (hisHospitalEntity != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    jumpByIntent(hisHospitalEntity);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // The long-press unfollow is attached only when isCancelable was set at construction.
            if (isCancelable) {
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        NBSActionInstrumentation.onLongClickEventEnter(v, this);
                        // Confirming calls delFavor; both buttons dismiss the dialog, and
                        // cancelable(true) also lets the user close it without choosing.
                        new MaterialDialog.Builder(mContext)
                                .title(R.string.prompt_alert)
                                .content("您确定要取消关注吗？")
                                .positiveText(R.string.action_confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        delFavor(hisHospitalEntity);
                                        dialog.dismiss();
                                    }
                                })
                                .negativeText(R.string.action_cancel)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                    }
                                }).cancelable(true).show();
                        NBSActionInstrumentation.onLongClickEventExit();
                        return true;
                    }
                });
            }
            holder.textViewHosName.setText(hisHospitalEntity.getName());
            holder.textViewAddr.setText(hisHospitalEntity.getAddress());
            holder.textViewGrade.setText(hisHospitalEntity.getHosGradeShortName());
            // A null or empty category hides the type label; the other branch sets VISIBLE again
            // because a reused row may have been hidden.
            if (hisHospitalEntity.getHosCategory() == null || "".equals(hisHospitalEntity.getHosCategory())) {
                holder.textViewType.setVisibility(View.GONE);
            } else {
                holder.textViewType.setVisibility(View.VISIBLE);
                holder.textViewType.setText(hisHospitalEntity.getHosCategory());
            }
            // Each badge follows its flag on every bind, so reused rows never keep a badge from an
            // earlier hospital.
            holder.textViewReg.setVisibility(hisHospitalEntity.isRegOpened() ? View.VISIBLE : View.GONE);
            holder.textViewRpt.setVisibility(hisHospitalEntity.isReportOpened() ? View.VISIBLE : View.GONE);
            holder.textViewOwn.setVisibility(hisHospitalEntity.isOnlyOwnFeeEnabled() ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView textViewHosName;
        private TextView textViewGrade;
        private TextView textViewType;
        private TextView textViewReg;
        private TextView textViewQry;
        private TextView textViewOwn;
        private TextView textViewRpt;
        private TextView textViewAddr;
    }

    /**
     * Gives callers the adapter's list as returned by getList().
     */
    public List<HisHospitalEntity> getDataList() {
        return getList();
    }

    private void jumpByIntent(HisHospitalEntity hosEntity) {
        Intent intent = new Intent();
        // A null clickType falls back to Hospital and is written back to the field.
        if (clickType == null) {
            clickType = ClickType.Hospital;
        }
        switch (clickType) {
            case Hospital:
                intent.setClass(getContext(), HospitalDetailActivity.class);
                // The whole entity goes in the extra, which putExtra accepts only for a
                // Serializable or Parcelable type.
                intent.putExtra("hospitalEntity", hosEntity);
                getContext().startActivity(intent);
                break;
            case Department:
                // Registration needs isRegOpened; otherwise a toast from
                // register_hospital_reg_not_support appears and nothing opens.
                if (hosEntity.isRegOpened()) {
                    intent.setClass(getContext(), DepartmentActivity.class);
                    intent.putExtra("hospitalData", hosEntity);
                    getContext().startActivity(intent);
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.register_hospital_reg_not_support), Toast.LENGTH_LONG).show();
                }
                break;
            case Report:
                if (hosEntity.isReportOpened()) {
                    intent.setClass(getContext(), ReportListActivity.class);
                    // The id is sent as a String under HospitalId, together with HospitalName.
                    intent.putExtra("HospitalId", String.valueOf(hosEntity.getId()));
                    intent.putExtra("HospitalName", hosEntity.getName());
                    getContext().startActivity(intent);
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.main_service_rpt_not_support), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 删除关注
     * */
    private void delFavor(final HisHospitalEntity hospitalEntity) {
        // Uses the base URL and HospitalListActivity's FetchHospitalUnify interface, not the store
        // service used for store favorites; the hospital id alone names the favorite to delete.
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(mContext);
        HospitalListActivity.FetchHospitalUnify fetchHospitalUnify = new NRestAdapter<HospitalListActivity.FetchHospitalUnify>(mContext,
                HttpHelper.loadBaseHttpUrl(mContext), HospitalListActivity.FetchHospitalUnify.class)
                .setCookie(persistentCookieStore).create();
        if (fetchHospitalUnify == null) {
            return;
        }
        fetchHospitalUnify.delFavor(String.valueOf(hospitalEntity.getId()), new NCallback<String>(mContext, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String response) {
                // Only an "OK" body removes the hospital and redraws; anything else shows a
                // try-later message.
                if ("OK".equals(response)) {
                    Toast.makeText(mContext, "已删除关注", Toast.LENGTH_LONG).show();
                    getList().remove(hospitalEntity);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, "取消关注失败，请稍候再试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int responseCode, String rawData, Throwable throwable) {
                // The raw text is shown only for response codes -9 to 9 and only when non-empty;
                // every failure is logged under the same tag as the store adapter.
                if (responseCode > -10 && responseCode < 10) {
                    if (StrUtil.isNotEmpty(rawData)) {
                        Toast.makeText(mContext, rawData, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e("FavoriteActivity", rawData);
            }
        });
    }
}
