/*
 * Makes the back key need a second press within two seconds before the parent back handling runs,
 * except when the hosting activity's current ten view has its back-replace flag set.
 */
package com.neusoft.gopaycz.jtcweb.subs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.neusoft.si.j2clib.webview.TenBaseSiWebViewActivity;
import com.neusoft.si.j2clib.webview.inters.J2CContainerInterface;

/**
 * Describe:继承AppTenView，实现再次返回的逻辑
 */
public class RootTenView extends AppTenView {
    /**
     * Time of the last press that showed the hint; starting at 0 makes the first press always show
     * it.
     */
    private long firstPressedTime;

    public RootTenView(J2CContainerInterface jcci, Context ctx, JSONObject viewSpec) {
        super(jcci, ctx, viewSpec);
    }

    public RootTenView(Context context) {
        super(context);
    }

    public RootTenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void tellBackPressed() {
        if (((TenBaseSiWebViewActivity) getmContext()).tenViewNow.BACK_REPLACE_FLAG) {
            super.tellBackPressed();
        } else {
            //判断两次按返回的时间，小于两秒，则算退出
            if (System.currentTimeMillis() - firstPressedTime < 2000) {
                super.tellBackPressed();
            } else {
                Toast.makeText(getmContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
                firstPressedTime = System.currentTimeMillis();
            }
        }
    }

}
