// Stand-in for part of the CCB payment library (ccbpaylibrary), whose source is not here: a dialog
// with a title, a message and one confirm button, built in code.
package renvevex.ccb.llbt.ccbpaylibrary.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HttpDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final Button yesButton;

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public HttpDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        messageView = new TextView(context);
        yesButton = new Button(context);
        layout.addView(titleView);
        layout.addView(messageView);
        layout.addView(yesButton);
        setContentView(layout);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message, String traceId) {
        messageView.setText(traceId == null || traceId.isEmpty() ? message : message + "\n" + traceId);
    }

    public void setYesOnclickListener(String text, final onYesOnclickListener listener) {
        yesButton.setText(text);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onYesClick();
            }
        });
    }
}
