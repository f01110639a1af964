// Stands in for MuPDF's page view: without the native renderer it shows the page number only.
package com.neusoft.si.j2clib.base.pdf.mu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class PageView extends TextView {

    public PageView(Context context, int page, int pageCount) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText((page + 1) + " / " + pageCount);
    }

    public void releaseBitmaps() {
    }
}
