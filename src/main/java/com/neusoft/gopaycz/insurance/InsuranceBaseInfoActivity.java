/*
 * The screen runs in one of two modes, chosen by the "OperaterType" extra. In add mode the user
 * fills in a name, ID number, relation and insurance region, and save() posts them. Any other mode
 * shows an existing PersonInfoEntity read-only, and from there the user can open the phone editor,
 * open the identity screen or set the person as default. initData reads the extras and sets up the
 * views for the mode, and initEvent connects the rows to child screens started for a result.
 * onActivityResult merges each result into personInfo or siType and sets changed. onBackPressed
 * then uses changed to decide whether the updated person is returned to the caller.
 */
package com.neusoft.gopaycz.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.IdcardUtils;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.base.utils.StringUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.account.data.SITypeEntity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.insurance.InsuranceManagementActivity.OperaterType;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.data.PersonRelation;
import com.neusoft.gopaycz.insurance.net.InsuranceNetOperate;

import java.util.List;

import retrofit.client.Header;

/**
 * 家庭成员（参保人）新增/查看界面
 * 新增：姓名、身份证号、与本人关系、参保类型，保存后转到添加成功页，结果以"personInfoEntity"返回；
 * 查看：手机号修改、实名认证、设为默认。
 */
public class InsuranceBaseInfoActivity extends SiActivity {

    public NBSTraceUnit _nbs_trace;
    /**
     * These request codes are matched in onActivityResult after
     * InsuranceSiTypeListActivity.REQUEST_CODE_SITYPE has already been tested, so any of them
     * equal to that value would be handled as a region result instead.
     */
    private static final int REQUEST_CODE_SUCCESS = 10;
    private static final int REQUEST_CODE_PHONE = 11;
    private static final int REQUEST_CODE_AUTH = 12;

    private EditText editTextName, editTextIdNo;
    private Spinner spinnerRelation;
    private View layoutOrg, layoutPhone, layoutAuth;
    private TextView textViewOrg, textViewPhone, textViewAuth;
    private Button buttonDefault;
    private DrugLoadingDialog loadingDialog;

    /**
     * The mode stays add unless the starting intent carries an "OperaterType" extra.
     */
    private OperaterType operaterType = OperaterType.add;
    /**
     * May be null only in add mode. In every other mode it is the person on display, and the
     * phone, default and auth results change it before onBackPressed returns it.
     */
    private PersonInfoEntity personInfo;
    /**
     * Set only from the region picker's result. save() refuses to post while it is still null.
     */
    private SITypeEntity siType;
    /**
     * Becomes true after a phone, default or auth change. It decides whether onBackPressed returns
     * RESULT_OK with the person or RESULT_CANCELED.
     */
    private boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_base_info);
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        editTextName = (EditText) findViewById(R.id.editTextName);
        editTextIdNo = (EditText) findViewById(R.id.editTextIdNo);
        spinnerRelation = (Spinner) findViewById(R.id.spinnerRelation);
        layoutOrg = findViewById(R.id.layoutOrg);
        textViewOrg = (TextView) findViewById(R.id.textViewOrg);
        layoutPhone = findViewById(R.id.layoutPhone);
        textViewPhone = (TextView) findViewById(R.id.textViewPhone);
        layoutAuth = findViewById(R.id.layoutAuth);
        textViewAuth = (TextView) findViewById(R.id.textViewAuth);
        buttonDefault = (Button) findViewById(R.id.buttonDefault);
        // One loading dialog is created here and reused by both network calls, each of which hides
        // it in its success and failure callbacks.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent.getSerializableExtra("OperaterType") != null) {
            operaterType = (OperaterType) intent.getSerializableExtra("OperaterType");
        }
        // In add mode this can be null, and no code on the add path reads it.
        personInfo = (PersonInfoEntity) intent.getSerializableExtra("PersonInfoEntity");
        // Finishing and returning stops the rest of setup, which in view mode would call
        // showPerson on a null person.
        if (operaterType != OperaterType.add && personInfo == null) {
            finish();
            return;
        }
        // 本人以外的关系（配偶、父母……）
        PersonRelation[] relations = PersonRelation.values();
        // The first enum constant is left out, so the spinner holds one entry fewer than the enum.
        // With five constants, for example, it shows four names, and position 0 displays
        // relations[1]. That is why save adds 1 to the position and showPerson subtracts 1.
        String[] names = new String[relations.length - 1];
        for (int i = 1; i < relations.length; i++) {
            names[i - 1] = relations[i].toString();
        }
        ArrayAdapter<String> relationAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        relationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerRelation.setAdapter(relationAdapter);

        // Both action-bar variants use this back handler, so the title-bar back arrow goes through
        // onBackPressed and sets the same result as the hardware back key.
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        String title = getString(R.string.insurance_base_info_title);
        // Add mode puts a save action in the action bar and hides the phone, auth and default
        // controls, because those act on a person who does not exist yet.
        if (operaterType == OperaterType.add) {
            SiActionBar.getTitleBackButtonActionBar(getSupportActionBar(), back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    save();
                    NBSActionInstrumentation.onClickEventExit();
                }
            }, getString(R.string.insurance_base_save), title);
            layoutPhone.setVisibility(View.GONE);
            layoutAuth.setVisibility(View.GONE);
            buttonDefault.setVisibility(View.GONE);
        } else {
            // View mode has no save action. The identity fields are locked, and showPerson fills
            // them together with the phone, auth and default state.
            SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), back, title);
            editTextName.setEnabled(false);
            editTextIdNo.setEnabled(false);
            spinnerRelation.setEnabled(false);
            showPerson();
        }
    }

    @Override
    protected void initEvent() {
        layoutOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The region can be picked only in add mode. In view mode a tap on this row does
                // nothing.
                if (operaterType == OperaterType.add) {
                    Intent intent = new Intent(InsuranceBaseInfoActivity.this, InsuranceSiTypeListActivity.class);
                    startActivityForResult(intent, InsuranceSiTypeListActivity.REQUEST_CODE_SITYPE);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        layoutPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // This row is visible only outside add mode, so personInfo is non-null here. Type
                // 0, the current phone and the person id go to the editor, and the new value comes
                // back as the "phone" extra.
                Intent intent = new Intent(InsuranceBaseInfoActivity.this, InsuranceBaseItemEditActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("value", personInfo.getPhone());
                intent.putExtra("personId", personInfo.getId());
                startActivityForResult(intent, REQUEST_CODE_PHONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        layoutAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(InsuranceBaseInfoActivity.this, InsuranceAuthInfoActivity.class);
                // A person who is already certified opens the identity screen with ReadOnly set to
                // true.
                intent.putExtra("ReadOnly", personInfo.isAuth());
                intent.putExtra("personInfoEntity", personInfo);
                startActivityForResult(intent, REQUEST_CODE_AUTH);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        buttonDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                setDefault();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Refreshes every view from personInfo and is called again after each change. The ID number is
     * shown masked.
     */
    private void showPerson() {
        editTextName.setText(personInfo.getName());
        editTextIdNo.setText(StringUtil.getMaskedIdNo(personInfo.getIdCardNo()));
        if (StrUtil.isNotEmpty(personInfo.getRelation())) {
            // Integer.parseInt needs a numeric string here. A relation r above 0 selects spinner
            // position r-1, so "2" selects position 1. A value of 0 or less is the entry left out
            // of the spinner, so the spinner is hidden instead.
            int relation = Integer.parseInt(personInfo.getRelation());
            if (relation > 0) {
                spinnerRelation.setSelection(relation - 1);
            } else {
                spinnerRelation.setVisibility(View.GONE);
            }
        }
        textViewOrg.setText(personInfo.getSiTypeName());
        textViewPhone.setText(personInfo.getPhone());
        textViewAuth.setText(personInfo.isAuth() ? R.string.insurance_addmod_auth_certified : R.string.insurance_addmod_auth_unauthorized);
        // Once the person is the default, the button is hidden, so a successful setDefault removes
        // it on the next refresh.
        buttonDefault.setVisibility(personInfo.isDef() ? View.GONE : View.VISIBLE);
    }

    private InsuranceNetOperate createOperate() {
        // Each call builds a new client with the base URL and a persistent cookie store. Callers
        // still check for null before using it.
        return new NRestAdapter<InsuranceNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class)
                .setCookie(new PersistentCookieStore(this)).create();
    }

    /**
     * The checks run in order (non-empty name, valid ID number, chosen region), and the first one
     * that fails shows its toast and stops.
     */
    private void save() {
        String name = editTextName.getText().toString().trim();
        // The ID number is upper-cased before it is validated, so a check letter typed as "x" is
        // validated and sent as "X".
        String idNo = editTextIdNo.getText().toString().trim().toUpperCase();
        if (StrUtil.isEmpty(name)) {
            Toast.makeText(this, R.string.insurance_base_err_name, Toast.LENGTH_LONG).show();
            return;
        }
        if (!IdcardUtils.validateCard(idNo)) {
            Toast.makeText(this, R.string.insurance_base_err_idno, Toast.LENGTH_LONG).show();
            return;
        }
        if (siType == null) {
            Toast.makeText(this, R.string.insurance_base_err_org, Toast.LENGTH_LONG).show();
            return;
        }
        InsuranceNetOperate operate = createOperate();
        if (operate == null) {
            return;
        }
        PersonInfoEntity entity = new PersonInfoEntity();
        entity.setName(name);
        entity.setIdCardNo(idNo);
        // Spinner position 0 is stored as "1", which is the inverse of the r-1 mapping in
        // showPerson.
        entity.setRelation(String.valueOf(spinnerRelation.getSelectedItemPosition() + 1));
        entity.setSiTypeCode(siType.getCode());
        entity.setSiTypeName(siType.getName());
        // The keyboard is hidden before the loading dialog appears, so it does not stay over the
        // dialog during the request.
        hideInputMethod();
        loadingDialog.showLoading(null);
        // On success the server's copy of the person, not the local entity, goes to the success
        // screen. That screen is started for a result, so its outcome arrives under
        // REQUEST_CODE_SUCCESS.
        operate.addToList(entity, new NCallback<PersonInfoEntity>(this, PersonInfoEntity.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity added) {
                loadingDialog.hideLoading();
                Intent intent = new Intent(InsuranceBaseInfoActivity.this, InsuranceBaseSuccessActivity.class);
                intent.putExtra("PersonInfoEntity", added);
                startActivityForResult(intent, REQUEST_CODE_SUCCESS);
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable e) {
                loadingDialog.hideLoading();
                // Uses the server's message when there is one, and the generic save-failure text
                // otherwise.
                Toast.makeText(InsuranceBaseInfoActivity.this, StrUtil.isNotEmpty(msg) ? msg : getString(R.string.save_failure_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setDefault() {
        InsuranceNetOperate operate = createOperate();
        if (operate == null) {
            return;
        }
        loadingDialog.showLoading(null);
        // Only the person id is sent. The local copy is updated only after the server confirms.
        operate.setDefault(personInfo.getId(), new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String content) {
                loadingDialog.hideLoading();
                // Marking the local copy as default and calling showPerson hides the button, and
                // changed makes sure the new flag is returned on back.
                personInfo.setDef(true);
                changed = true;
                showPerson();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable e) {
                loadingDialog.hideLoading();
                Toast.makeText(InsuranceBaseInfoActivity.this, StrUtil.isNotEmpty(msg) ? msg : getString(R.string.save_failure_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The region result is used only for RESULT_OK with data present, so cancelling the picker
        // keeps the previous choice.
        if (requestCode == InsuranceSiTypeListActivity.REQUEST_CODE_SITYPE && resultCode == RESULT_OK && data != null) {
            siType = (SITypeEntity) data.getSerializableExtra("SITypeEntity");
            textViewOrg.setText(siType.getName());
        } else if (requestCode == REQUEST_CODE_SUCCESS) {
            // 添加成功页返回（含认证结果），结果原样交给调用方
            setResult(RESULT_OK, data);
            // This branch does not check resultCode, so whatever the success screen returns, even
            // a cancel with null data, closes this screen with RESULT_OK and passes that data on.
            finish();
        } else if (requestCode == REQUEST_CODE_PHONE && resultCode == RESULT_OK && data != null) {
            // Only the phone field of the local person is replaced. Every other field keeps its
            // current value.
            personInfo.setPhone(data.getStringExtra("phone"));
            changed = true;
            showPerson();
        } else if (requestCode == REQUEST_CODE_AUTH && resultCode == RESULT_OK && data != null
                && data.getSerializableExtra("personInfoEntity") != null) {
            // The whole person is replaced by the one returned from the identity screen, so the
            // refreshed auth flag and any other updated fields carry over.
            personInfo = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
            changed = true;
            showPerson();
        }
    }

    @Override
    public void onBackPressed() {
        if (changed) {
            Intent intent = new Intent();
            intent.putExtra("personInfoEntity", personInfo);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }
}
