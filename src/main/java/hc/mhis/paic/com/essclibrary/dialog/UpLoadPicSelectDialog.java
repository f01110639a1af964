/*
 * Bottom-anchored chooser that passes the two ValueCallback objects from its constructor to
 * UploadFileUtils. onCreateView puts the window at the bottom at full width and inflates three
 * text buttons. onStart sets the size and a transparent background again once the dialog is shown.
 * onClick routes the tapped id to upLoadPic, upLoadTakePhoto or upLoadCancle. The cancle flag
 * links onClick to onDismiss: a button sets it before dismissing, and any other close runs
 * upLoadCancle from onDismiss instead.
 */
package hc.mhis.paic.com.essclibrary.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import essclib.pingan.ai.request.biap.net.LogUtils;

import hc.mhis.paic.com.essclibrary.R;
import hc.mhis.paic.com.essclibrary.utils.UploadFileUtils;

public class UpLoadPicSelectDialog extends DialogFragment implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;

    private View mDialog;
    private TextView mTvUlpPhoto;
    private TextView mTvUlpTakephoto;
    private TextView mTvMapCancle;
    /**
     * Starts false and is never reset, so an instance serves one showing. True means a button
     * already passed the callbacks to UploadFileUtils, so onDismiss must not call upLoadCancle
     * again.
     */
    private boolean cancle=false;

    /**
     * Passed through unchanged on every path; this class never invokes either callback itself, and
     * UploadFileUtils decides which one is used.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ValueCallback<Uri> mUploadCallbackBelow;

    public UpLoadPicSelectDialog(ValueCallback<Uri> uri, ValueCallback<Uri[]> callback) {
        mUploadCallbackBelow = uri;
        mUploadCallbackAboveL = callback;
    }

    /** For the framework, which re-creates a shown dialog after a rotation; it has no callbacks. */
    public UpLoadPicSelectDialog() {
    }

    /**
     * All three buttons share this fragment as listener, and onClick tells them apart by id.
     */
    private void initView(View mDialog) {
        mTvUlpPhoto = (TextView) mDialog.findViewById(R.id.tv_ulp_photo);
        mTvUlpPhoto.setOnClickListener(this);
        mTvUlpTakephoto = (TextView) mDialog.findViewById(R.id.tv_ulp_takephoto);
        mTvUlpTakephoto.setOnClickListener(this);
        mTvMapCancle = (TextView) mDialog.findViewById(R.id.tv_map_cancle);
        mTvMapCancle.setOnClickListener(this);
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
                "hc.mhis.paic.com.essclibrary.dialog.UpLoadPicSelectDialog", container);
        // getDialog() is null when the fragment is not shown as a dialog; the check lets the
        // layout inflate either way.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//无title
            // Unlike the other two dialogs, an outside touch closes this one. That path reaches
            // onDismiss with cancle still false.
            getDialog().setCanceledOnTouchOutside(true);//点击外部有效

            Window dialogWindow = getDialog().getWindow();
            // Gravity and width go into the window attributes before show; onStart sets the size
            // again after show.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }
        mDialog = inflater.inflate(R.layout.essc_dialog_uploadpic, container);

        initView(mDialog);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "hc.mhis.paic.com.essclibrary.dialog.UpLoadPicSelectDialog");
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
                "hc.mhis.paic.com.essclibrary.dialog.UpLoadPicSelectDialog");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "hc.mhis.paic.com.essclibrary.dialog.UpLoadPicSelectDialog");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                "hc.mhis.paic.com.essclibrary.dialog.UpLoadPicSelectDialog");
        super.onStart();
        // super.onStart shows the dialog, so these calls apply to the window as shown.
        // MATCH_PARENT by WRAP_CONTENT keeps the sheet full width and only as tall as its content.
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The transparent drawable replaces the window's default background, so only the
            // inflated views are drawn.
            getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), android.R.color.transparent));
        }
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "hc.mhis.paic.com.essclibrary.dialog.UpLoadPicSelectDialog");
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Every branch sets cancle before calling dismiss, so the onDismiss that follows skips its
        // own upLoadCancle.
        if (v.getId() == R.id.tv_ulp_photo) {
            LogUtils.e("xiangce");
            UploadFileUtils.upLoadPic(getActivity(), getActivity(), mUploadCallbackBelow, mUploadCallbackAboveL);
            cancle=true;
            UpLoadPicSelectDialog.this.dismiss();
        } else if (v.getId() == R.id.tv_ulp_takephoto) {
            LogUtils.e("zhaoxiang");
            UploadFileUtils.upLoadTakePhoto(getActivity(), getActivity(), mUploadCallbackBelow, mUploadCallbackAboveL);
            cancle=true;
            UpLoadPicSelectDialog.this.dismiss();
        } else if (v.getId() == R.id.tv_map_cancle) {
            // The cancel button makes the same upLoadCancle call that onDismiss would make, then
            // sets the flag so the call is not repeated.
            UploadFileUtils.upLoadCancle(mUploadCallbackBelow, mUploadCallbackAboveL);
            cancle=true;
            UpLoadPicSelectDialog.this.dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }
    /**
     * Runs for every dismissal, including the button paths, an outside touch and the back key, and
     * the flag tells them apart. Example: tap outside, cancle is false, and upLoadCancle runs once
     * here. Tap the cancel button, and upLoadCancle runs in onClick with cancle true, so nothing
     * more runs here.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LogUtils.e("==============dissmiss===============");
        if (!cancle){
            LogUtils.e("==============dissmisscancle===============");
            UploadFileUtils.upLoadCancle(mUploadCallbackBelow, mUploadCallbackAboveL);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
