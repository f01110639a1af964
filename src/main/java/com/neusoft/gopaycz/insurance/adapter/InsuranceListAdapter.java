/*
 * Lists insured persons, one row each, showing name, certification state, default marker, masked
 * ID number, age, a sex-based picture and relation. In management mode (isSelectMode false), the
 * first row also shows a banner with the count against the limit. In that mode a tap opens the
 * edit screen and a long press asks to delete the person on the server. In select mode a tap hands
 * the person to InsuranceManagementActivity.selectInsurance, unless the person is unauthorized and
 * canSelectUnauthorized is false. Outside select mode the context is cast to
 * InsuranceManagementActivity without a check, so it must be that activity.
 */
package com.neusoft.gopaycz.insurance.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.CircleImageView;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.base.utils.StringUtil;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.insurance.InsuranceBaseInfoActivity;
import com.neusoft.gopaycz.insurance.InsuranceBaseSuccessActivity;
import com.neusoft.gopaycz.insurance.InsuranceManagementActivity;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.data.PersonRelation;
import com.neusoft.gopaycz.insurance.net.InsuranceNetOperate;
import com.neusoft.gopaycz.insurance.utils.InsuranceUtils;

import java.text.MessageFormat;
import java.util.List;

import retrofit.client.Header;

public class InsuranceListAdapter extends BaseListAdapter<PersonInfoEntity> {

    /**
     * True makes taps select a person; false enables editing, long-press deletion and the limit
     * banner on row 0.
     */
    private boolean isSelectMode;
    /**
     * Only read in select mode; when false, a tap on an unauthorized person opens
     * InsuranceBaseSuccessActivity instead of selecting them.
     */
    private boolean canSelectUnauthorized;
    private Context context;

    public InsuranceListAdapter(Context context,List<PersonInfoEntity> list,
                                boolean isSelectMode, boolean canSelectUnauthorized) {
        super(context, list);
        this.context = context;
        this.isSelectMode = isSelectMode;
        this.canSelectUnauthorized = canSelectUnauthorized;
    }

    /**
     * Opens InsuranceBaseInfoActivity in update mode with the entity serialized under
     * "PersonInfoEntity", started for result with ACTIVITY_RESULT_MOD so the management activity
     * can react when editing ends.
     */
    private void jumpByIntent(PersonInfoEntity item) {

        Intent intent = new Intent();
        intent.putExtra("OperaterType", InsuranceManagementActivity.OperaterType.update);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PersonInfoEntity", item);
        intent.putExtras(bundle);
        intent.setClass(context, InsuranceBaseInfoActivity.class);
        ((InsuranceManagementActivity)context).startActivityForResult(intent, InsuranceManagementActivity.ACTIVITY_RESULT_MOD);
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated and reused on every
     * later bind.
     */
    private class ViewHolder{
        private CircleImageView imageViewPhoto;
        private TextView textViewCent;
        private TextView textViewDefault;
        private TextView textViewName;
        private ImageView imageViewSex;
        private TextView textViewAge;
        private TextView textViewIdno;
        private TextView textViewIdnoLabel;
        private TextView textViewRelation;
        private RelativeLayout layoutLimit;
        private TextView textViewLimit;
    }

    /**
     * Ids equal positions, so after a deletion every later row's id shifts down by one.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if ( convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_insurancelist_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageViewPhoto = (CircleImageView)convertView.findViewById(R.id.imageViewPhoto);
            viewHolder.textViewCent = (TextView)convertView.findViewById(R.id.textViewCent);
            viewHolder.textViewDefault = (TextView)convertView.findViewById(R.id.textViewDefault);
            viewHolder.textViewName = (TextView)convertView.findViewById(R.id.textViewName);
            viewHolder.imageViewSex = (ImageView)convertView.findViewById(R.id.imageViewSex);
            viewHolder.textViewAge = (TextView)convertView.findViewById(R.id.textViewAge);
            viewHolder.textViewIdno = (TextView)convertView.findViewById(R.id.textViewIdno);
            viewHolder.textViewIdnoLabel = (TextView)convertView.findViewById(R.id.textViewIdnoLabel);
            viewHolder.textViewRelation = (TextView)convertView.findViewById(R.id.textViewRelation);
            viewHolder.layoutLimit = (RelativeLayout)convertView.findViewById(R.id.layoutLimit);
            viewHolder.textViewLimit = (TextView)convertView.findViewById(R.id.textViewLimit);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        final PersonInfoEntity item = getList().get(position);
        viewHolder.textViewName.setText(item.getName());
        // Three states: authorized with SI type gets the SI-certified text in blue, authorized
        // only gets the self-certified text in gray, and unauthorized gets the hint-colored text.
        // Each branch sets text, color and icon, so a recycled row keeps nothing from its last
        // person.
        if(item.isAuth()) {
            if(item.isSitype()) {
                viewHolder.textViewCent.setText(context.getResources().getString(R.string.insurance_addmod_auth_certified_si));
                viewHolder.textViewCent.setTextColor(context.getResources().getColor(R.color.blue_button));
                viewHolder.textViewCent.setCompoundDrawablesWithIntrinsicBounds(
                        context.getResources().getDrawable(R.drawable.ico_ywrz),
                        null,
                        null,
                        null);
            } else {
                viewHolder.textViewCent.setText(context.getResources().getString(R.string.insurance_addmod_auth_certified_own));
                viewHolder.textViewCent.setTextColor(context.getResources().getColor(R.color.gray_orginal));
                viewHolder.textViewCent.setCompoundDrawablesWithIntrinsicBounds(
                        context.getResources().getDrawable(R.drawable.ico_zrz),
                        null,
                        null,
                        null);
            }
        } else {
            viewHolder.textViewCent.setText(context.getResources().getString(R.string.insurance_addmod_auth_unauthorized));
            viewHolder.textViewCent.setTextColor(context.getResources().getColor(R.color.gray_hint));
            viewHolder.textViewCent.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(R.drawable.ico_wrz),
                    null,
                    null,
                    null);
        }

        if(item.isDef()) {
            viewHolder.textViewDefault.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so rows line up whether or not
            // they are default.
            viewHolder.textViewDefault.setVisibility(View.INVISIBLE);
        }
        viewHolder.textViewIdno.setText(StringUtil.getMaskedIdNo(item.getIdCardNo()));
        // Cleared first because the relation is set below only when it is non-null; otherwise a
        // recycled row would show the previous person's relation.
        viewHolder.textViewRelation.setText("");
        // A negative age stands for unknown: age 30 shows "30岁", while -1 shows the fallback text.
        if(item.getAge() >= 0){
            viewHolder.textViewAge.setText(Integer.toString(item.getAge()) + "岁");
        } else {
            viewHolder.textViewAge.setText("未知");
        }
        // Sex is compared against the localized female menu string; any other value, null
        // included, gets the male pictures.
        if(context.getResources().getString(R.string.insurance_sex_menu_female).equals(item.getSex())){
            viewHolder.imageViewPhoto.setImageResource(R.drawable.pic_wman);
            viewHolder.imageViewSex.setImageResource(R.drawable.ico_signal_wman);
            // The relation string must parse as an int; the boolean passed to getRelationToSelf is
            // false for the female branch and true for the male one.
            if(item.getRelation() != null) {
                viewHolder.textViewRelation.setText(
                        PersonRelation.getRelationToSelf(Integer.parseInt(item.getRelation()), false));
            }
        }else {
            viewHolder.imageViewPhoto.setImageResource(R.drawable.pic_man);
            viewHolder.imageViewSex.setImageResource(R.drawable.ico_signal_man);
            if(item.getRelation() != null) {
                viewHolder.textViewRelation.setText(
                        PersonRelation.getRelationToSelf(Integer.parseInt(item.getRelation()), true));
            }
        }

        // Colors are reset on every bind, so a recycled row never keeps a color set elsewhere.
        viewHolder.textViewName.setTextColor(context.getResources().getColor(R.color.black));
        viewHolder.textViewAge.setTextColor(context.getResources().getColor(R.color.gray_orginal));
        viewHolder.textViewIdno.setTextColor(context.getResources().getColor(R.color.gray_orginal));
        viewHolder.textViewIdnoLabel.setTextColor(context.getResources().getColor(R.color.gray_orginal));

        // The banner appears only on the first row in management mode. A limit of 0 uses the
        // message filled with the count alone; otherwise the message gets the count and the
        // remaining slots, e.g. limit 5 with 3 persons gives "3" and "2".
        if(!isSelectMode && position == 0) {
            viewHolder.layoutLimit.setVisibility(View.VISIBLE);
            int limitedNum = ((InsuranceManagementActivity)context).getLimitedNum();
            if(limitedNum == 0) {
                viewHolder.textViewLimit.setText(MessageFormat.format(
                        context.getString(R.string.insurance_list_limit0),
                        String.valueOf(getList().size())));
            } else {
                viewHolder.textViewLimit.setText(MessageFormat.format(
                        context.getString(R.string.insurance_list_limit),
                        String.valueOf(getList().size()),
                        String.valueOf(limitedNum - getList().size())));
            }
        } else {
            viewHolder.layoutLimit.setVisibility(View.GONE);
        }

        // A new listener is set on each bind and captures this bind's item, so a recycled row acts
        // on the person it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isSelectMode) {
                    // Unauthorized people who may not be picked directly go to the success screen
                    // with directSelect set; the return skips selection.
                    if(!canSelectUnauthorized && !item.isAuth()) {
                        Intent intent = new Intent();
                        intent.setClass(context, InsuranceBaseSuccessActivity.class);
                        intent.putExtra("directSelect",true);
                        intent.putExtra("PersonInfoEntity", item);
                        context.startActivity(intent);
                        return;
                    }
                    // If the context is some other activity, the tap does nothing in select mode.
                    if(context instanceof InsuranceManagementActivity) {
                        ((InsuranceManagementActivity)context).selectInsurance(item);
                    }
                }else {
                    jumpByIntent(item);
                }
            }
        });

        // Returning false in select mode leaves the long press unconsumed; in management mode it
        // is consumed after opening the dialog.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(!isSelectMode) {
                    showConfirmDialog(position);
                    return true;
                }
                return false;
            }
        });
        return convertView;
    }

    /**
     * Asks to confirm deleting the person at the given position, with their name filled into the
     * prompt. Since the dialog is not cancelable, only its buttons close it, and only the positive
     * one calls deleteFromList.
     */
    private void showConfirmDialog(final int position) {
        String userName = getList().get(position).getName();
        new MaterialDialog.Builder(context)
                .title(R.string.prompt_alert)
                .content(String.format(context.getResources().getString(R.string.insurance_confirm_delete), userName))
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        deleteFromList(position);
                        dialog.dismiss();
                    }
                }).negativeText(R.string.action_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * Sends the delete request for the person at the position through a REST client that carries
     * the persistent cookie store, and updates the list when the server reports success. If no
     * client can be built, it returns without any message.
     */
    private void deleteFromList(final int position){
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        InsuranceNetOperate insuranceNetOperate = new NRestAdapter<>(context,
                HttpHelper.loadBaseHttpUrl(context), InsuranceNetOperate.class).setCookie(cookieStore).create();
        if(insuranceNetOperate == null){
            return;
        }
        // The item is captured before the asynchronous call, so the success handler removes that
        // object even if positions change meanwhile.
        final PersonInfoEntity item = getList().get(position);
        insuranceNetOperate.delModList(item.getId(), new NCallback<String>(context, new TypeReference<String>(){
        }){
            @Override
            public void onSuccess(int headerCode, List<Header> arg1, String data) {
                // Only the exact body "OK" counts as success; any other body is shown to the user
                // as a toast.
                if(data != null && data.equals("OK")){
                    // If the deleted person is the cached selection, the cache is cleared so that
                    // no selection of a removed person remains.
                    if(InsuranceUtils.hasSelectedInsurance(context)) {
                        PersonInfoEntity persionInfo = InsuranceUtils.getInsurance(context);
                        if(item.getId().equals(persionInfo.getId())) {
                            InsuranceUtils.clearInsuranceCache(context);
                        }
                    }
                    getList().remove(item);
                    // Removal by object followed by a refresh redraws the rows, moving the limit
                    // banner's count down by one.
                    notifyDataSetChanged();
                }else{
                    //提示错误信息
                    Toast.makeText(context, data, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(int headerCode, List<Header> arg1, int errCode, String errMsg, Throwable errDetail) {
                // Only error codes strictly between -10 and 10 that come with a non-empty message
                // are shown: code 5 with a message shows a toast, code 500 is only logged.
                if(errCode > -10 && errCode < 10 && StrUtil.isNotEmpty(errMsg)) {
                    Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(InsuranceListAdapter.class, errMsg);
            }
        });
    }

}
