// Stand-in for part of the PingAn electronic social security card SDK (essclib), which is not
// available here: the base of its screens; sets the layout, then calls baseInit. No colours are
// configured, so the colour setters are not reached by the subclasses.
package hc.mhis.paic.com.essclibrary.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public abstract class ESSCBaseActivity extends AppCompatActivity {
    protected String mTitleColor;
    protected String mTextColor;
    protected String mBackIconColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        baseInit(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void baseInit(Bundle savedInstanceState);

    protected void setTitleandStateColor(View titleBar) {
        titleBar.setBackgroundColor(Color.parseColor(mTitleColor));
    }

    protected void setTextsColor(TextView textView) {
        textView.setTextColor(Color.parseColor(mTextColor));
    }

    protected void setBackIconColor(ImageView imageView, int iconId) {
        imageView.setImageResource(iconId);
        imageView.setColorFilter(Color.parseColor(mBackIconColor));
    }
}
