/*
 * Shows a modal prompt with an exit button and a restart button, and its tip text depends on an
 * int code passed at construction. onCreateView removes the title, turns off closing by outside
 * touch, installs onKey, inflates the layout, sets the tip and wires both buttons through
 * initEvent. Each button calls the matching listener from its setter and then dismisses. Every
 * lifecycle override wraps the framework call in NBS fragment-session calls.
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

public class TimeOutDialog extends DialogFragment implements DialogInterface.OnKeyListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * Read only in onCreateView: 1 and 0 each pick one tip string, and any other value, such as
     * the -1 from the no-arg constructor, leaves the layout's own text.
     */
    private int tag;// 0超时 1非法攻击

    private TextView tvExit;
    private TextView tvReStart;

    private View mDialog;

    public TimeOutDialog(int tag) {
        this.tag = tag;
    }

    /** For the framework, which re-creates a shown dialog after a rotation; it keeps the layout's text. */
    public TimeOutDialog() {
        this(-1);
    }

    private TimeOutDialog.onExitClickListener onExitClickListener;
    private TimeOutDialog.onReDetectClickListener onReDetectListener;

    /**
     * Must run after tvExit and tvReStart are found, or the calls hit null fields. Each handler
     * fires its listener first and only then dismisses, so the listener runs while the dialog is
     * still showing.
     */
    private void initEvent() {
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                setOnExitClickListener(onExitClickListener);
                // Dismissal depends on the listener: if no exit listener was set, the tap is only
                // recorded by the instrumentation and the dialog stays open.
                if (onExitClickListener != null) {
                    onExitClickListener.onExitClick();
                    TimeOutDialog.this.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tvReStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                setOnReDetectClickListener(onReDetectListener);
                // Same rule as the exit button: without a re-detect listener the dialog is not
                // dismissed.
                if (onReDetectListener != null) {
                    onReDetectListener.onReDetectClick();
                    TimeOutDialog.this.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the create-end mark comes after it, so the
        // traced span includes the framework's work; the other overrides keep this begin, super,
        // end order.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "hc.mhis.paic.com.essclibrary.dialog.TimeOutDialog", container);
        // requestWindowFeature must run before the dialog's content is set, which DialogFragment
        // does after onCreateView returns; a later call throws.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//无title
        // With this and onKey swallowing the back key, only the two buttons can close the dialog,
        // and only when their listeners are set.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(this);
        mDialog = inflater.inflate(R.layout.essc_dialog_time_out, container);
        tvExit = (TextView) mDialog.findViewById(R.id.tv_exit);
        tvReStart = (TextView) mDialog.findViewById(R.id.tv_re_start);

        TextView view = (TextView) mDialog.findViewById(R.id.tv_tip);
        if (tag == 1) {
            view.setText("非法攻击");
        } else if (tag == 0) {
            view.setText("操作超时");
        }

        initEvent();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "hc.mhis.paic.com.essclibrary.dialog.TimeOutDialog");
        return mDialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes both the down and up back-key events, so the dialog's default
        // cancel-on-back never runs; every other key returns false and is handled normally.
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
                "hc.mhis.paic.com.essclibrary.dialog.TimeOutDialog");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "hc.mhis.paic.com.essclibrary.dialog.TimeOutDialog");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "hc.mhis.paic.com.essclibrary.dialog.TimeOutDialog");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "hc.mhis.paic.com.essclibrary.dialog.TimeOutDialog");
    }

    /**
     * The exit handler reads this field at click time, so the listener can be set after show as
     * long as it is set before the tap.
     */
    public void setOnExitClickListener(TimeOutDialog.onExitClickListener onExitClickListener) {
        this.onExitClickListener = onExitClickListener;
    }

    public void setOnReDetectClickListener(TimeOutDialog.onReDetectClickListener onReDetectClickListener) {
        this.onReDetectListener = onReDetectClickListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    public interface onExitClickListener {
        void onExitClick();
    }

    public interface onReDetectClickListener {
        void onReDetectClick();
    }

}
