// Stand-in for part of the PingAn electronic social security card SDK (essclib), which is not
// available here: a plain view in place of the scanner frame.
package hc.mhis.paic.com.essclibrary.scancode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawViewfinder() {
        invalidate();
    }
}
