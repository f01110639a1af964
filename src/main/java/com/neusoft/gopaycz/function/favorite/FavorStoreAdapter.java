/*
 * Renders a list of followed stores as rows and lets the user open a store or unfollow it. getView
 * reuses row views through a ViewHolder kept in the view tag and binds the StoreEntity at that
 * position. It attaches fresh click, long-click and phone listeners on every bind, so a reused row
 * acts on its current entity. A long press shows a confirmation dialog whose positive button
 * builds a FavorData from the logged-in user and the store id and hands it to delFavor. delFavor
 * sends the delete request and, on an "OK" reply, removes the entity from the adapter's list and
 * redraws the rows.
 */
package com.neusoft.gopaycz.function.favorite;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.neusoft.gopaycz.favorite.net.FavoriteNetOperate;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.favorite.data.FavorData;
import com.neusoft.gopaycz.function.storelist.data.StoreEntity;
import com.neusoft.gopaycz.store.storedetail.StoreMainPageActivity;

import java.util.List;

import retrofit.client.Header;

public class FavorStoreAdapter extends BaseListAdapter<StoreEntity> {
    /**
     * Used for starting activities, building dialogs, toasts and the REST client; the phone
     * listener uses getContext() instead.
     */
    private Context context;

    public FavorStoreAdapter(Context context, List<StoreEntity> dataList) {
        super(context, dataList);
        this.context = context;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        private View storeNameLayout;
        private TextView storeNameTV;
        private TextView addressTV;
        private TextView shiptimeTV;
        private TextView serviceTV;
        private ImageView insuranceIV;
        private ImageView chronicIV;
        private TextView phoneTV;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A null convertView means there is no row to reuse: inflate the layout, look up each
        // child once and store the holder in the tag; otherwise the holder from the earlier
        // inflate is taken back.
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_favor_list_store_item, null);
            holder = new ViewHolder();
            holder.storeNameLayout = (View) convertView.findViewById(R.id.order_layout);
            holder.storeNameTV = (TextView) convertView.findViewById(R.id.item_store_name);
            holder.addressTV = (TextView) convertView.findViewById(R.id.item_store_address);
            holder.shiptimeTV = (TextView) convertView.findViewById(R.id.item_store_shiptime);
            holder.serviceTV = (TextView) convertView.findViewById(R.id.item_store_service);
            holder.insuranceIV = (ImageView) convertView.findViewById(R.id.ico_yb);
            holder.chronicIV = (ImageView) convertView.findViewById(R.id.ico_mb);
            holder.phoneTV = (TextView) convertView.findViewById(R.id.shop_phone_no);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry takes the else branch, which blanks every field and replaces the listeners,
        // so a reused row shows nothing from its previous store.
        StoreEntity entity = (StoreEntity) getItem(position);
        String cross = "";

        if (entity != null) {

            // Tapping the row opens the store page with the store id as the "storeid" string
            // extra.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Intent intent = new Intent();
                    intent.putExtra("storeid", entity.getId().toString());
                    intent.setClass(context, StoreMainPageActivity.class);
                    context.startActivity(intent);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // Returning true consumes the long press, so the row's plain click listener does not
            // also run.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v, this);
                    new MaterialDialog.Builder(context)
                            .title(R.string.prompt_alert)
                            .content("您确定要取消关注吗？")
                            .positiveText(R.string.action_confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // The request body carries the current user id as member and
                                    // the store id as merchant; LoginModel.Instance runs first,
                                    // then the static getUserId supplies the id, and "shop" is the
                                    // favorite type passed to delFavor.
                                    FavorData data;
                                    data = new FavorData();
                                    LoginModel.Instance(context.getApplicationContext());
                                    data.setMemberid(LoginModel.getUserId());
                                    data.setMerchantid(entity.getId().toString());
                                    delFavor("shop", data, entity);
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

            // Clears the listener set in the null-entity branch, which also made the layout
            // clickable; once it is non-clickable again, taps on it reach the row's own listeners.
            holder.storeNameLayout.setOnClickListener(null);
            holder.storeNameLayout.setClickable(false);
            holder.storeNameTV.setText(entity.getShortname());
            holder.addressTV.setText(entity.getAddress());

            // 判断医保标识图标
            if (entity.isIsprovsi() || entity.isIscitysi()) {
                holder.insuranceIV.setVisibility(View.VISIBLE);
            } else {
                holder.insuranceIV.setVisibility(View.GONE);
            }

            // 判断慢病标识图标
            if (entity.isIschronic()) {
                holder.chronicIV.setVisibility(View.VISIBLE);
            } else {
                holder.chronicIV.setVisibility(View.GONE);
            }

            // Falls back to cross when the store has no phone number, so a reused row does not
            // keep the previous store's number.
            holder.phoneTV.setText(StrUtil.isNotEmpty(entity.getTel()) ? entity.getTel() : cross);

            holder.phoneTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getTel()));
                    getContext().startActivity(intent);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // The time sits between a one-character prefix and a suffix, and only the time is
            // colored: for a time of "2h" the text is 约2h送达 and the span runs from 1 to 3,
            // covering exactly those two characters.
            if (StrUtil.isNotEmpty(entity.getDeliverytime())) {
                holder.shiptimeTV.setVisibility(View.VISIBLE);
                SpannableStringBuilder spannable = buildSpannableString("约" + entity.getDeliverytime() + "送达", 1, 1 + entity.getDeliverytime().length(),
                        context.getResources().getColor(R.color.main_text_color_red));
                holder.shiptimeTV.setText(spannable);
            } else {
                holder.shiptimeTV.setVisibility(View.GONE);
            }

            // Delivery type goes in corner brackets ahead of the delivery area; both are joined by
            // string concatenation, so a null value appears as the text "null".
            holder.serviceTV.setText("【" + entity.getDeliverytype() + "】" + entity.getDeliveryarea());
        } else {
            holder.insuranceIV.setVisibility(View.GONE);
            holder.chronicIV.setVisibility(View.GONE);
            holder.storeNameTV.setText("");
            holder.addressTV.setText("");
            holder.shiptimeTV.setText("");
            holder.serviceTV.setText("");
            holder.phoneTV.setText("");
            convertView.setOnClickListener(null);
            convertView.setOnLongClickListener(null);

            // Empty listeners replace the previous entity's dial and name-area handlers, so taps
            // on a blank row do nothing.
            holder.phoneTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            holder.storeNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        return convertView;
    }

    /**
     * Wraps content with one foreground color span over [start, end); colorId is used as a
     * resolved color value, which is why the caller passes the result of getColor.
     */
    private SpannableStringBuilder buildSpannableString(String content, int start, int end, int colorId) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(content);
        // Exclusive at both ends, so text later inserted at either boundary would not take the
        // color.
        spannable.setSpan(new ForegroundColorSpan(colorId), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 删除关注
     * */
    private void delFavor(String type, FavorData data, final StoreEntity entity) {
        // A new cookie store and REST client are built on every call, against the store service
        // URL, with the persistent cookie store attached to the client.
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(context);
        FavoriteNetOperate favoriteNetOperate = new NRestAdapter<FavoriteNetOperate>(context,
                HttpHelper.loadStoreHttpUrl(context), FavoriteNetOperate.class)
                .setCookie(persistentCookieStore).create();
        // If the client cannot be created the delete is dropped with no message to the user.
        if (favoriteNetOperate == null) {
            return;
        }
        favoriteNetOperate.favorDelete("delete", type, data, new NCallback<String>(context, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String response) {
                // Only a body of exactly "OK" counts as success; any other body leaves the list as
                // it was and shows a try-later message.
                if ("OK".equals(response)) {
                    Toast.makeText(context, "已删除关注", Toast.LENGTH_LONG).show();
                    // Removing the entity from the backing list and then notifying makes the list
                    // redraw without this store.
                    getList().remove(entity);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "取消关注失败，请稍候再试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int responseCode, String rawData, Throwable throwable) {
                // The raw text is shown to the user only for response codes from -9 to 9 and only
                // when it is non-empty; every failure is logged.
                if (responseCode > -10 && responseCode < 10) {
                    if (StrUtil.isNotEmpty(rawData)) {
                        Toast.makeText(context, rawData, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e("FavoriteActivity", rawData);
            }
        });
    }
}
