/*
 * Shows a modal choice between leaving and restarting as a DialogFragment. Each of the two buttons
 * calls the onFaceExitListener, if one was set, and then dismisses the dialog. Touches outside are
 * ignored and onKey swallows the back key, so those buttons are the only way the user can close
 * it. The NBS calls in the lifecycle methods wrap each overridden framework call for tracing.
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
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import hc.mhis.paic.com.essclibrary.R;

public class FaceExitDialog extends DialogFragment implements DialogInterface.OnKeyListener {

    public NBSTraceUnit _nbs_trace;
    private TextView tvExit;
    private TextView tvReStart;
    private View mDialog;

    private void initEvent() {
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // With no listener set, a tap just dismisses. The listener runs before dismiss, so
                // it is called while the dialog is still showing.
                if (null != mOnFaceExitListener) {
                    mOnFaceExitListener.exit();
                }
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tvReStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != mOnFaceExitListener) {
                    mOnFaceExitListener.restart();
                }
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "hc.mhis.paic.com.essclibrary.dialog.FaceExitDialog", container);
        // Window features must be requested before the dialog's content is set. DialogFragment
        // sets that content only after onCreateView returns, so this call has to happen here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // Sends key events to onKey below, which blocks the back key.
        getDialog().setOnKeyListener(this);
        mDialog = inflater.inflate(R.layout.essc_dialog_face_exit, container);
        tvExit = mDialog.findViewById(R.id.tv_fed_out);
        tvReStart = mDialog.findViewById(R.id.tv_fed_reset);
        initEvent();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "hc.mhis.paic.com.essclibrary.dialog.FaceExitDialog");
        return mDialog;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "hc.mhis.paic.com.essclibrary.dialog.FaceExitDialog");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "hc.mhis.paic.com.essclibrary.dialog.FaceExitDialog");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "hc.mhis.paic.com.essclibrary.dialog.FaceExitDialog");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "hc.mhis.paic.com.essclibrary.dialog.FaceExitDialog");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Stays null until setOnExitClickListener is called; both button handlers check for that.
     */
    private onFaceExitListener mOnFaceExitListener;

    public void setOnExitClickListener(onFaceExitListener onFaceExitListener) {
        mOnFaceExitListener = onFaceExitListener;
    }

    /**
     * exit() is called from tv_fed_out and restart() from tv_fed_reset, each just before the
     * dialog dismisses itself.
     */
    public interface onFaceExitListener {
        public void exit();

        public void restart();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes both the down and the up event of the back key, so back cannot cancel the
        // dialog. Any other key returns false and gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            return true;
        }
        return false;
    }
}
