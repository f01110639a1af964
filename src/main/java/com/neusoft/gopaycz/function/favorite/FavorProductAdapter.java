/*
 * Lists the user's favourite products and lets a long press remove one. Each row shows name, spec,
 * price and store. A long press opens a confirm dialog, and confirming builds a FavorData for the
 * current user and product and hands it to FavorUtil with a delete operation. When FavorUtil
 * invokes the callback, the product is dropped from the adapter's list and the list redraws.
 */
package com.neusoft.gopaycz.function.favorite;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.druglist.data.VProductListFilterEntity;
import com.neusoft.gopaycz.function.favorite.data.FavorData;
import com.neusoft.gopaycz.function.favorite.util.FavorUtil;

import java.util.List;

/**
 * 收藏的商品列表，长按取消收藏
 */
public class FavorProductAdapter extends BaseListAdapter<VProductListFilterEntity> {

    public FavorProductAdapter(Context context, List<VProductListFilterEntity> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_favor_list_product_item, null);
        }
        // The entity is final so the long-click handler below can capture it; a price of 12.5 is
        // printed as "¥12.5", and a null price as empty text.
        final VProductListFilterEntity entity = getList().get(position);
        ((TextView) convertView.findViewById(R.id.item_product_name)).setText(entity.getName());
        ((TextView) convertView.findViewById(R.id.item_product_spec)).setText(entity.getSpec());
        ((TextView) convertView.findViewById(R.id.item_product_price)).setText(entity.getPrice() == null ? "" : "¥" + entity.getPrice());
        ((TextView) convertView.findViewById(R.id.item_store_name)).setText(entity.getMerchantname());
        // The listener is set on every bind, replacing any earlier one on a recycled view, so a
        // long press always acts on the entity that row currently shows.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                new MaterialDialog.Builder(getContext())
                        .title(R.string.prompt_alert)
                        .content("您确定要取消收藏吗？")
                        .positiveText(R.string.action_confirm)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                delFavor(entity);
                                dialog.dismiss();
                            }
                        })
                        .negativeText(R.string.action_cancel)
                        .cancelable(true).show();
                NBSActionInstrumentation.onLongClickEventExit();
                // Returning true marks the long click as consumed, so it is not also treated as an
                // ordinary click.
                return true;
            }
        });
        return convertView;
    }

    /**
     * LoginModel.Instance is called with the application context before getUserId is read. Ids
     * become text through String.valueOf, so a null Long turns into the text "null".
     */
    private void delFavor(final VProductListFilterEntity entity) {
        FavorData data = new FavorData();
        LoginModel.Instance(getContext().getApplicationContext());
        data.setMemberid(LoginModel.getUserId());
        data.setMerchantid(String.valueOf(entity.getMerchantid()));
        data.setProductid(String.valueOf(entity.getId()));
        FavorUtil.operaterFavor(getContext(), "delete", "product", data, new FavorUtil.FavorCallBack() {
            @Override
            public void callBack(String type) {
                Toast.makeText(getContext(), "已取消收藏", Toast.LENGTH_LONG).show();
                // remove matches by equals, and this entity defines none, so only the same object
                // instance is removed; notifyDataSetChanged then makes the list rebind with the
                // shorter data.
                getList().remove(entity);
                notifyDataSetChanged();
            }
        });
    }
}
