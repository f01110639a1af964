// Stand-in for part of the CCB payment library (ccbpaylibrary), whose source is not here: a plain
// round button (it does not follow drags).
package renvevex.ccb.llbt.ccbpaylibrary.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DragFloatActionButton extends ImageView {
    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
