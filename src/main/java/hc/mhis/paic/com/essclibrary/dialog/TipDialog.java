/*
 * Shows a modal tip whose only control is a close image, with the fragment itself as that image's
 * click handler. onCreateView removes the title, turns off outside-touch closing, installs onKey,
 * inflates the layout and registers the click through initEvent. A tap calls the listener given to
 * setOnCloseClickListener and then dismisses. Each lifecycle override wraps its super call in NBS
 * fragment-session begin and end calls.
 */
package hc.mhis.paic.com.essclibrary.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import hc.mhis.paic.com.essclibrary.R;

public class TipDialog extends DialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {
    public NBSTraceUnit _nbs_trace;

    private ImageView ivX;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "hc.mhis.paic.com.essclibrary.dialog.TipDialog", container);
        // Has to come before DialogFragment sets the content view after onCreateView, or the
        // window rejects the feature request.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//无title
        // Outside touches are ignored and onKey swallows back, so the close image is the only way
        // out.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(this);
        View mDialog = inflater.inflate(R.layout.essc_dialog_tip, container);

        ivX = (ImageView) mDialog.findViewById(R.id.iv_x);

        initEvent();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "hc.mhis.paic.com.essclibrary.dialog.TipDialog");
        return mDialog;
    }

    private void initEvent() {
        // onClick does not check the view id, so any other view registered here would also close
        // the dialog.
        ivX.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        setOnCloseClickListener(this.onCloseClickListener);
        // Without a close listener the tap is only recorded and the dialog stays open; with one,
        // the listener runs first and the dismissal follows.
        if (onCloseClickListener != null) {
            onCloseClickListener.onCloseClick();
            TipDialog.this.dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes the back key on both down and up, so back never cancels the dialog; other keys
        // return false and pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "hc.mhis.paic.com.essclibrary.dialog.TipDialog");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "hc.mhis.paic.com.essclibrary.dialog.TipDialog");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "hc.mhis.paic.com.essclibrary.dialog.TipDialog");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "hc.mhis.paic.com.essclibrary.dialog.TipDialog");
    }

    /**
     * Read at click time, so it may be set after show as long as it is set before the tap.
     */
    private OnCloseClickListener onCloseClickListener;

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    public interface OnCloseClickListener {
        void onCloseClick();
    }
}
