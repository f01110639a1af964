// Stands in for MuPDF's reader view: shows the first page of the adapter; there is no paging or
// zooming without the native renderer.
package com.neusoft.si.j2clib.base.pdf.mu;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ReaderView extends FrameLayout {

    public interface ViewMapper {
        void applyToView(View view);
    }

    public ReaderView(Context context) {
        super(context);
    }

    public void setAdapter(Adapter adapter) {
        removeAllViews();
        if (adapter.getCount() > 0) {
            addView(adapter.getView(0, null, this));
            onMoveToChild(0);
        }
    }

    public void applyToChildren(ViewMapper mapper) {
        for (int i = 0; i < getChildCount(); i++) {
            mapper.applyToView(getChildAt(i));
        }
    }

    protected void onMoveToChild(int i) {
    }

    protected void onTapMainDocArea() {
    }

    protected void onDocMotion() {
    }
}
