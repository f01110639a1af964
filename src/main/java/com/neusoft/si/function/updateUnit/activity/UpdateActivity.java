/*
 * Turns the UpdateInfo from its launching Intent into an update prompt by subclassing
 * BaseUpdate2Helper. The overridden checkUpdate makes no network request and passes the extra
 * straight to onCheckUpdateSuccess. The overridden builders supply the prompt and progress dialogs
 * for the helper.
 */
package com.neusoft.si.function.updateUnit.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.neusoft.gopaycz.R;
import com.neusoft.si.base.net.callback.BaseCallback2;
import com.neusoft.si.function.update.BaseUpdate2Helper;
import com.neusoft.si.function.update.data.UpdateInfo;

/**
 * 有新版本时由UpdateService打开，询问是否更新
 */
public class UpdateActivity extends AppCompatActivity {

    private BaseUpdate2Helper<BaseCallback2<UpdateInfo>> updateHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the helper is built so the anonymous class can capture it as a final local;
        // it is null if the extra is missing.
        final UpdateInfo updateInfo = (UpdateInfo) getIntent().getSerializableExtra("updateInfo");
        updateHelper = new BaseUpdate2Helper<BaseCallback2<UpdateInfo>>(this) {
            @Override
            public AlertDialog buildCheckUpdateDialog(final UpdateInfo info) {
                return new AlertDialog.Builder(UpdateActivity.this)
                        .setTitle(getString(R.string.update_title, info.getVname()))
                        .setMessage(info.getDesc())
                        .setPositiveButton(R.string.update_positive, genPositiveDialogClickListener(info))
                        .setNegativeButton(genNegativeButtonText(info), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs the helper's own negative action first, then closes this
                                // activity so no empty screen remains after the user declines.
                                genNegativeDialogClickListener(info).onClick(dialog, which);
                                finish();
                            }
                        })
                        .create();
            }

            @Override
            public ProgressDialog buildUpdateDialog() {
                return new ProgressDialog(UpdateActivity.this);
            }

            @Override
            public void checkUpdate() {
                // No request is made here; the info came in with the Intent.
                onCheckUpdateSuccess(updateInfo);
            }
        };
        // Must run after updateHelper is assigned, because it starts the flow that shows the
        // dialog.
        updateHelper.checkUpdate();
    }
}
