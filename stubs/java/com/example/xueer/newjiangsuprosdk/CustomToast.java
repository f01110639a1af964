// Stand-in for part of the Jiangsu human resources and social security SDK (newjiangsuprosdk), whose
// source is not here: shows the text as a plain toast.
package com.example.xueer.newjiangsuprosdk;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

public class CustomToast {
    private final Context context;
    private Toast toast;

    public CustomToast(Context context, ViewGroup root) {
        this.context = context;
    }

    public void show(String text, int durationMillis) {
        toast = Toast.makeText(context, text, durationMillis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    public void hide() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
