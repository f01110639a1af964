/*
 * Keeps a comma-separated login history in shared preferences and feeds it to an input field's
 * drop-down suggestions. saveHistory prepends new entries so the newest comes first, and
 * initAutoComplete offers at most the first three.
 */
package com.neusoft.si.facescan.util;

import android.content.Context;
import android.view.ViewGroup;

import com.neusoft.si.base.core.helper.AppGlobalHelper;
import com.neusoft.si.facescan.R;
import com.neusoft.si.facescan.adapter.MyArrayAdapter;
import com.neusoft.si.facescan.view.customView.edittext.FSCustomEditText;

public class LoginUtil {

    /**
     * 加载登录历史
     */
    public static void initAutoComplete(Context context, String key, FSCustomEditText customEditText) {
        //读取已保存的登录历史，最多显示3条
        String s = AppGlobalHelper.getSharePrefStr(context, key);
        // With no stored history, the field gets no adapter.
        if (s == null)
            return;
        // split drops trailing empty strings, so the stored "B,A," becomes ["B","A"].
        String[] split = s.split(",");
        MyArrayAdapter<String> adapter = new MyArrayAdapter<>(context, R.layout.module_login_login_history_item, split);
        // Because saving prepends, the first three entries are the three most recent; for
        // "D,C,B,A," only D, C and B are offered.
        if (split.length > 3) {
            String[] arr = new String[3];
            System.arraycopy(split, 0, arr, 0, 3);
            adapter = new MyArrayAdapter<>(context, R.layout.module_login_login_history_item, arr);
        }
        customEditText.setThreshold(1);//设置能够开始检索的字符数
        customEditText.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        customEditText.setDropDownVerticalOffset(Utils.dpTpPx(context, 2));
        customEditText.setDropDownHorizontalOffset(Utils.dpTpPx(context, 2));
        customEditText.setAdapter(adapter);
    }

    /**
     * 存储登录历史
     *
     * @param context          上下文环境
     * @param key              标记
     * @param customEditText   自定义输入框
     */
    public static void saveHistory(Context context, String key, FSCustomEditText customEditText) {
        String str = customEditText.getTextWithoutTypeAndUpperCase();
        String history = AppGlobalHelper.getSharePrefStr(context, key);
        // A missing history is treated as empty, so the first save of A stores just "A,".
        if (history == null) history = "";
        // A value counts as present when it matches a whole stored entry. For
        // example, saving A and then B stores "B,A,".
        int nHistoryCount = ("," + history).indexOf("," + str + ",") >= 0 ? 1 : 0;
        if (nHistoryCount == 0) {
            StringBuilder stringBuilder = new StringBuilder(history);
            // Entries are only ever added and never removed, so the stored string grows with each
            // new value.
            stringBuilder.insert(0, str + ",");
            AppGlobalHelper.setSharePref(context, key, stringBuilder.toString());
        }
    }
}
