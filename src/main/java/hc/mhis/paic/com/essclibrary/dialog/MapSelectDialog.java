/*
 * Offers a full-width sheet at the bottom of the screen for opening an address in a map app. The
 * constructor takes the list of map keys and the address. initView shows or hides the two map
 * buttons depending on whether the list holds "gd" or "bd". onClick passes the address to the
 * matching MapUtil method and then dismisses. Window placement is set in onCreateView, and the
 * size and transparent background are set again in onStart once the dialog window is shown.
 */
package hc.mhis.paic.com.essclibrary.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import essclib.pingan.ai.request.biap.net.LogUtils;

import hc.mhis.paic.com.essclibrary.R;
import hc.mhis.paic.com.essclibrary.utils.MapUtil;

import java.util.ArrayList;

public class MapSelectDialog extends DialogFragment implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    private TextView mTvMapGaode, mTvMapBaidu, mTvMapCancle;
    private View mDialog;
    private ArrayList<String> mapList;
    private String mAddress;

    /**
     * list picks which map buttons appear and may be null. address is what MapUtil opens; when it
     * is null or empty, the map buttons merely close the dialog.
     */
    public MapSelectDialog(ArrayList<String> list, String address) {
        mapList = list;
        mAddress = address;
    }

    /** For the framework, which re-creates a shown dialog after a rotation; it offers no map. */
    public MapSelectDialog() {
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
                "hc.mhis.paic.com.essclibrary.dialog.MapSelectDialog", container);
        // getDialog() is null when the fragment is used as a plain embedded view, so the window
        // setup is skipped in that case.
        if (null != getDialog()) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Unlike FaceExitDialog, a touch outside cancels this dialog.
            getDialog().setCanceledOnTouchOutside(true);
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Anchors the window to the bottom edge and stretches it across the screen.
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        mDialog = inflater.inflate(R.layout.essc_dialog_mapselect, container);
        initView(mDialog);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "hc.mhis.paic.com.essclibrary.dialog.MapSelectDialog");
        return mDialog;
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "hc.mhis.paic.com.essclibrary.dialog.MapSelectDialog");
        super.onStart();
        // DialogFragment shows its dialog in super.onStart, so sizing the window after that call
        // keeps it full width with the content's height.
        if (null != getDialog()) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setLayout(width, height);
            // Replaces the default window background so that only the inflated layout is drawn.
            getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),android.R.color.transparent));
        }
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "hc.mhis.paic.com.essclibrary.dialog.MapSelectDialog");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "hc.mhis.paic.com.essclibrary.dialog.MapSelectDialog");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "hc.mhis.paic.com.essclibrary.dialog.MapSelectDialog");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView(View view) {
        mTvMapGaode = view.findViewById(R.id.tv_map_gaode);
        mTvMapGaode.setOnClickListener(this);
        mTvMapBaidu = view.findViewById(R.id.tv_map_baidu);
        mTvMapBaidu.setOnClickListener(this);
        mTvMapCancle = view.findViewById(R.id.tv_map_cancle);
        mTvMapCancle.setOnClickListener(this);
        // A null or empty list changes nothing and leaves both buttons as the layout declares
        // them. For ["bd"] the gaode button is hidden and the baidu button is shown; for
        // ["gd","bd"] both are shown. Any other entries are ignored.
        if(null!=mapList&&mapList.size()>0){
            if(mapList.contains("gd")){
                mTvMapGaode.setVisibility(View.VISIBLE);
            }else{
                mTvMapGaode.setVisibility(View.GONE);
            }
            if(mapList.contains("bd")){
                mTvMapBaidu.setVisibility(View.VISIBLE);
            }else{
                mTvMapBaidu.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.tv_map_gaode) {
            LogUtils.e("gaode");
            // The dialog still dismisses when the address is empty and no map is opened.
            if(!TextUtils.isEmpty(mAddress)){
                MapUtil.openGaoDeMap(mAddress, getActivity());
            }

            dismiss();
        } else if (v.getId() == R.id.tv_map_baidu) {
            LogUtils.e("baidu");
            if(!TextUtils.isEmpty(mAddress)){
                MapUtil.openBaiDuMap(mAddress,getActivity());
            }
            dismiss();
        } else if (v.getId() == R.id.tv_map_cancle) {
            // Cancel only dismisses; no map is opened.
            dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
