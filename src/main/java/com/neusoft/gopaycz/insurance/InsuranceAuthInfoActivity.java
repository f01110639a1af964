/*
 * Runs the screen where an insured person is authenticated. It reads a PersonInfoEntity and two
 * flags from the launching Intent, shows the person's name, masked ID number and insurance type,
 * and places one authentication fragment in layoutFrame under the tag AUTH_FRAGMENT. The public
 * auth* methods each build a REST client with a persistent cookie store, show the shared loading
 * dialog and post to the server; the face SDK callback reaches authByFaceOnly. On success they
 * update the locally stored person records and login level. Every success path ends the same way:
 * if directSelect is set it starts an activity by the fixed action string carrying the person,
 * otherwise it sets RESULT_OK with the person as the result, and then it finishes.
 */
package com.neusoft.gopaycz.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fasterxml.jackson.core.type.TypeReference;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.PasswordUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.base.utils.StringUtil;
import com.neusoft.gopaycz.bdface.GopayBDFaceAgent;
import com.neusoft.gopaycz.bdface.GopayBDFaceManager;
import com.neusoft.gopaycz.bdface.data.BdbPhotoCompareResponse;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.v4.SiFragmentActivity;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.account.data.AuthExtra;
import com.neusoft.gopaycz.function.account.data.SITypeEntity;
import com.neusoft.gopaycz.function.actionbar.SiToolBar;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.data.PersonRelation;
import com.neusoft.gopaycz.insurance.fragment.InsuranceAuth320400001Fragment;
import com.neusoft.gopaycz.insurance.fragment.InsuranceAuth320400001FragmentBank;
import com.neusoft.gopaycz.insurance.fragment.InsuranceAuth320400001FragmentFace;
import com.neusoft.gopaycz.insurance.fragment.InsuranceAuthFragment;
import com.neusoft.gopaycz.insurance.net.InsuranceNetOperate;
import com.neusoft.gopaycz.insurance.utils.InsuranceUtils;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.client.Header;

public class InsuranceAuthInfoActivity extends SiFragmentActivity implements EasyPermissions.PermissionCallbacks {

    public static final int AUTH_METHOD = 1;

    public static final int REQUEST_CODE_AUTH = 333;

    private static final int REQUEST_CODE_CAMERA = 0;
    private static final int REQUEST_CODE_DCIM = 1;

    /**
     * Trace handle field used by the performance-tracing instrumentation that wraps the lifecycle
     * methods at the end of the class.
     */
    public NBSTraceUnit _nbs_trace;

    /**
     * editTextOrg and textViewOrg show the same insurance-type name; updateOrgView makes exactly
     * one of them visible, depending on isReadOnly.
     */
    private TextView editTextOrg;
    private TextView textViewName;
    private TextView textViewID;
    private TextView textViewOrg;
    private FrameLayout layoutFrame;

    private Toolbar toolbar;
    private FragmentManager fragmentManager;

    /**
     * The person being authenticated. It is loaded from the intent, rewritten by type selection
     * and saveAuthInfo, and replaced by the server's copy in the auth paths whose response is a
     * PersonInfoEntity.
     */
    private PersonInfoEntity personInfo;
    private DrugLoadingDialog loadingDialog;

    /**
     * Chooses how a successful authentication hands the person on: true starts an activity by
     * action string, false returns it to the caller through setResult.
     */
    private boolean directSelect;
    /**
     * Chooses the toolbar (back only, or back plus save) and which org view is visible, and is
     * passed to the fragment under the key isReadOnly.
     */
    private boolean isReadOnly;
    /**
     * The insurance type currently chosen. Edit mode seeds it in onCreate with a fixed code and
     * name, and onActivityResult or getSiType may replace it; in read-only mode nothing in
     * onCreate sets it.
     */
    private SITypeEntity siTypeEntity;

    /**
     * Only the camera permission is requested. getPermission checks it before starting the face
     * SDK.
     */
    private String[] permissionArray = new String[] {
            "android.permission.CAMERA"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing spans from here to activityCreateEndIns at the end of the method, so it covers
        // layout inflation, intent parsing and the first fragment transaction.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_auth_info);
        // Order matters: initView binds the views, fragmentManager and loadingDialog; initData
        // then reads the intent flags and builds the toolbar. updateOrgView below needs both.
        initView();
        initData();
        initEvent();
        // Read-only mode passes null because updateOrgView then takes the org name from
        // personInfo. Edit mode must pass a non-null entity, since updateOrgView dereferences it;
        // here it is a fixed code and name rather than one fetched from the server.
        if (this.isReadOnly){
            this.updateOrgView(null);
        }else {
            siTypeEntity = new SITypeEntity();
            siTypeEntity.setCode("320400001");
            siTypeEntity.setName("常州医保");
            this.updateOrgView(siTypeEntity);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {

        editTextOrg = (TextView) findViewById(R.id.editTextOrg);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewID = (TextView) findViewById(R.id.textViewID);
        textViewOrg = (TextView) findViewById(R.id.textViewOrg);
        layoutFrame = (FrameLayout) findViewById(R.id.layoutFrame);
        fragmentManager = getSupportFragmentManager();
        // One dialog instance is shared by every network call in this class. Each call checks
        // isShow before showing or hiding it, so overlapping requests don't show it twice.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {

        // Must run before the branch below, because isReadOnly is only set from the intent inside
        // getIntentData.
        this.getIntentData();
        if (isReadOnly) {
            // The read-only toolbar has a title and back action only. It has no save button, which
            // is why hideSaveButton does nothing in this mode.
            toolbar = SiToolBar.getTitleAndBackToolBar((Toolbar) findViewById(R.id.toolbar),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            finish();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    },
                    getString(R.string.insurance_auth_info_title));
        } else {
            // The edit-mode toolbar adds a text action button labelled with the save string; its
            // listener validates the fragment and then calls saveAuthInfo.
            toolbar = SiToolBar.getTitleAndTextButton((Toolbar) findViewById(R.id.toolbar),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            finish();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            hideInputMethod();
                            // assertNull returns true when the fragment's input lets the save go
                            // ahead; false leaves the screen unchanged. With the face fragment it
                            // is always true, so the save goes straight to saveAuthInfo.
                            if (!assertNull()) {
                                NBSActionInstrumentation.onClickEventExit();
                                return;
                            }

                            // saveAuthInfo only rewrites fields on personInfo. No request is sent
                            // and the activity stays open.
                            saveAuthInfo();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    },
                    getString(R.string.insurance_auth_title),
                    getResources().getString(R.string.accinfo_accinfo_save));
        }
    }

    /**
     * EasyPermissions calls this method again by itself once every permission requested with code
     * 10003 is granted, so the grant path reaches srartOfflineFaceSDK even though
     * onPermissionsGranted is empty.
     */
    @AfterPermissionGranted(10003)
    public void getPermission() {
        if (EasyPermissions.hasPermissions(this, permissionArray)) {
            // Already have permission
            srartOfflineFaceSDK();

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_txt),
                    10003, permissionArray);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what fires the PermissionCallbacks and the
        // @AfterPermissionGranted re-invocation. Without this line a grant would not start the
        // face SDK.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * A denial is not reported to the user; the screen stays as it was and face authentication is
     * not started.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Any caller that asks this activity whether to show a permission rationale gets false,
     * whatever the permission and whatever was denied before.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        return false;
    }

    /**
     * Reads three extras: "ReadOnly" (capital R), "directSelect" and "personInfoEntity". Missing
     * booleans default to false, so an intent carrying only the person opens in editable mode and
     * returns its result to the caller.
     */
    private void getIntentData() {

        Intent intent = getIntent();
        if (intent == null) {
            setResult(RESULT_CANCELED);
            finish();
        }

        isReadOnly = intent.getBooleanExtra("ReadOnly", false);
        directSelect = intent.getBooleanExtra("directSelect", false);
        personInfo = (PersonInfoEntity) intent
                .getSerializableExtra("personInfoEntity");
        // Without a person the screen cannot show anything, so the caller gets RESULT_CANCELED.
        if (personInfo == null) {
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 2 that end in RESULT_OK are handled. The chosen type
        // arrives as the serializable extra "SITypeEntity".
        if (requestCode == 2
                && resultCode == RESULT_OK) {
            SITypeEntity newEntity = (SITypeEntity) data
                    .getSerializableExtra("SITypeEntity");
            // Updates only when no type is chosen yet or the code changes. For example, if the
            // current code is 320400001 and 320400001 comes back, nothing happens and the fragment
            // is kept; any other code updates personInfo and rebuilds the fragment.
            if ((newEntity != null)
                    && ((siTypeEntity == null) || (!newEntity.getCode().equals(siTypeEntity.getCode())))) {
                siTypeEntity = newEntity;
                personInfo.setSiTypeCode(newEntity.getCode());
                personInfo.setSiTypeName(this.siTypeEntity.getName());
                this.updateOrgView(siTypeEntity);
            }
        }
    }

    /**
     * The parameter shadows the field. In edit mode the passed entity supplies the displayed name;
     * in read-only mode the name comes from personInfo and the parameter is not read.
     */
    private void updateOrgView(SITypeEntity siTypeEntity) {

        textViewName.setText(personInfo.getName());
        // The ID number is shown masked through StringUtil.getMaskedIdNo; the full number stays in
        // personInfo for the requests.
        textViewID.setText(StringUtil.getMaskedIdNo(personInfo.getIdCardNo()));
        if (this.isReadOnly){
            editTextOrg.setVisibility(View.GONE);
            textViewOrg.setVisibility(View.VISIBLE);
            textViewOrg.setText(personInfo.getSiTypeName());
            personInfo.getSiTypeCode();
        }else{
            editTextOrg.setVisibility(View.VISIBLE);
            textViewOrg.setVisibility(View.GONE);
            siTypeEntity.getCode();
            editTextOrg.setText(siTypeEntity.getName());
        }
        // The fragment class is resolved at runtime from the application package name plus a fixed
        // suffix, so the face fragment is created whatever type is selected. A failure in lookup,
        // instantiation or the cast is caught and only logged, which leaves the frame empty or
        // holding the previous fragment.
        try {
            Class<?> clazz = Class
                    .forName(this.getPackageName() + ".insurance.fragment.InsuranceAuth320400001FragmentFace");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            InsuranceAuthFragment cityFragment = (InsuranceAuthFragment) clazz.newInstance();
            Bundle bundle = new Bundle();
            // The fragment gets the current person and mode under the keys personInfoEntity and
            // isReadOnly. It receives the same object reference only until the arguments are
            // serialized.
            bundle.putSerializable("personInfoEntity", this.personInfo);
            bundle.putBoolean("isReadOnly", this.isReadOnly);
            cityFragment.setArguments(bundle);
            // The first call adds the fragment. Later calls, for example after a new type is
            // chosen, replace it and push the old one onto the back stack; onBackPressed finishes
            // the activity directly, so the back key never pops that stack.
            if (fragmentManager.findFragmentByTag("AUTH_FRAGMENT") == null) {
                transaction.add(R.id.layoutFrame, cityFragment, "AUTH_FRAGMENT");
            } else {
                transaction.replace(R.id.layoutFrame, cityFragment, "AUTH_FRAGMENT");
                transaction.addToBackStack(null);
            }
            transaction.commit();
            cityFragment.setFocus(this);
        } catch (Exception e) {
            LogUtil.e("InsuranceAuthInfoActivity", "Fragment not found.");
        }

    }

    private void srartOfflineFaceSDK(){
        // Runs the face comparison for the person's name and ID number. Only success continues:
        // the response's request id is passed on as the order id to authByFaceOnly. Failure and
        // cancel are ignored here and leave the screen as it was.
        GopayBDFaceManager.run(this, personInfo.getName(), personInfo.getIdCardNo(), new GopayBDFaceAgent() {
            @Override
            public void onAsyncSuccess(BdbPhotoCompareResponse response) {
                String token = response.getReqId();
                authByFaceOnly(personInfo, token);
            }

            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Loads the insurance type in one of two ways, chosen by the person's code. If the person or
     * code is missing, or the code is 999999999, it fetches the list for the current city;
     * otherwise it fetches the single type for that code, for example
     * getSiTypeByCode("320400001").
     */
    private void getSiType() {
        if (this.personInfo == null || this.personInfo.getSiTypeCode() == null ||
                "999999999".equals(this.personInfo.getSiTypeCode())) {
            String cityId = CityUtils.getCityId(this);
            // The list query needs a city id. Without one the user gets the load-error toast and
            // the screen closes.
            if (StrUtil.isEmpty(cityId)) {
                Toast.makeText(this, getResources().getString(R.string.insurance_addmod_load_error), Toast.LENGTH_LONG)
                        .show();
                finish();
                return;
            }
            PersistentCookieStore cookieStore = new PersistentCookieStore(this);
            InsuranceOrgSelectActivity.OrgOperation operation = new NRestAdapter<>(this,
                    HttpHelper.loadBaseHttpUrl(this), InsuranceOrgSelectActivity.OrgOperation.class)
                    .setCookie(cookieStore)
                    .create();
            // create may return null. Then no request is made and the loading dialog is never
            // shown, so there is nothing to hide.
            if (operation == null) {
                return;
            }
            if (loadingDialog != null && !loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }
            operation.getList(cityId, new NCallback<List<SITypeEntity>>(this,
                    new TypeReference<List<SITypeEntity>>() {
                    }) {

                @Override
                public void onSuccess(int statusCode, List<Header> headers, List<SITypeEntity> t) {

                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                    if (t == null) {
                        return;
                    }
                    // An empty or null list leaves siTypeEntity and the views untouched. In
                    // read-only mode each entry whose code matches the person's code becomes the
                    // selection and rebuilds the fragment; in edit mode the first entry is taken.
                    if (t.size() > 0) {
                        if (isReadOnly){
                            for (SITypeEntity siTypeEntity : t) {
                                if(siTypeEntity.getCode().equals(personInfo.getSiTypeCode())){
                                    InsuranceAuthInfoActivity.this.siTypeEntity = siTypeEntity;
                                    personInfo.setSiTypeCode(InsuranceAuthInfoActivity.this.siTypeEntity.getCode());
                                    personInfo.setSiTypeName(InsuranceAuthInfoActivity.this.siTypeEntity.getName());
                                    updateOrgView(siTypeEntity);
                                }
                            }
                        }else {
                            InsuranceAuthInfoActivity.this.siTypeEntity = t.get(0);
                            personInfo.setSiTypeCode(InsuranceAuthInfoActivity.this.siTypeEntity.getCode());
                            personInfo.setSiTypeName(InsuranceAuthInfoActivity.this.siTypeEntity.getName());
                            updateOrgView(t.get(0));
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int responseCode, String content,
                                      Throwable error) {

                    // Only response codes from -9 to 9 show the server's message as a toast. For
                    // example, 3 with content "x" shows "x", while 10 or -10 is only logged. Every
                    // failure callback in this class except checkDsjPwd's uses the same rule.
                    if (responseCode > -10 && responseCode < 10) {
                        if (StrUtil.isNotEmpty(content)) {
                            Toast.makeText(InsuranceAuthInfoActivity.this, content.trim(), Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                    LogUtil.e(InsuranceAuthInfoActivity.class, content);
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                }
            });
        } else {
            PersistentCookieStore cookieStore = new PersistentCookieStore(this);
            InsuranceAddModActivity.SitypeOperation operation = new NRestAdapter<>(this,
                    HttpHelper.loadBaseHttpUrl(this), InsuranceAddModActivity.SitypeOperation.class)
                    .setCookie(cookieStore)
                    .create();
            if (operation == null) {
                return;
            }
            if (loadingDialog != null && !loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }
            operation.getSiTypeByCode(this.personInfo.getSiTypeCode(), new NCallback<SITypeEntity>(this,
                    new TypeReference<SITypeEntity>() {
                    }) {

                @Override
                public void onSuccess(int statusCode, List<Header> headers, SITypeEntity t) {

                    // A null result shows the empty-list toast and returns before siTypeEntity or
                    // personInfo is touched.
                    if (t == null) {
                        Toast.makeText(InsuranceAuthInfoActivity.this, getText(R.string.list_empty), Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                    // The fetched type becomes the selection, its code and name are copied onto
                    // personInfo, and the fragment is rebuilt with it.
                    InsuranceAuthInfoActivity.this.siTypeEntity = t;
                    personInfo.setSiTypeCode(InsuranceAuthInfoActivity.this.siTypeEntity.getCode());
                    personInfo.setSiTypeName(InsuranceAuthInfoActivity.this.siTypeEntity.getName());
                    updateOrgView(siTypeEntity);
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int responseCode, String content,
                                      Throwable error) {

                    if (responseCode > -10 && responseCode < 10) {
                        if (StrUtil.isNotEmpty(content)) {
                            Toast.makeText(InsuranceAuthInfoActivity.this, content, Toast.LENGTH_LONG).show();
                        }
                    }
                    LogUtil.e(InsuranceAuthInfoActivity.class, content);
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                }
            });
        }
    }

    /**
     * Marks the person as having no insured type and sets the fixed code 999999999 with its paired
     * name, the same code that getSiType treats as needing the city list. This happens locally
     * only: nothing is sent, no result is set and the screen stays open.
     */
    private void saveAuthInfo() {
        if (personInfo != null){
            personInfo.setSitype(false);
            personInfo.setSiTypeCode("999999999");
            personInfo.setSiTypeName("自费");
        }
    }

    /**
     * Gives personInfo to the fragment in AUTH_FRAGMENT, which must exist, and then posts the
     * whole entity to the auth endpoint. A non-null response replaces personInfo and is handed on.
     */
    private void saveAuthInfoByInsu() {

        InsuranceAuthFragment authFragment = (InsuranceAuthFragment) fragmentManager
                .findFragmentByTag("AUTH_FRAGMENT");
        authFragment.setPersonInfo(personInfo);
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate operate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (operate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        operate.auth(personInfo, new NCallback<PersonInfoEntity>(this, new TypeReference<PersonInfoEntity>() {
        }) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity t) {

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // A non-null entity from the server counts as success. Null shows the retry toast
                // and keeps the screen open so the user can try again.
                if (t != null) {
                    personInfo = t;
                    Toast.makeText(InsuranceAuthInfoActivity.this, "认证成功", Toast.LENGTH_LONG).show();
                    // The stored selected insurance is overwritten only when it belongs to the
                    // same person id; a selection for someone else is left alone.
                    if (InsuranceUtils.hasSelectedInsurance(InsuranceAuthInfoActivity.this)) {
                        PersonInfoEntity insurance = InsuranceUtils.getInsurance(InsuranceAuthInfoActivity.this);
                        if (t.getId().equals(insurance.getId())) {
                            InsuranceUtils.saveInsurance(InsuranceAuthInfoActivity.this, t);
                        }
                    }
                    // The relation string must equal the decimal form of the self ordinal; for
                    // example, ordinal 0 only matches "0". Then the login level becomes "l2" and
                    // the stored self record is marked authenticated and saved again. If no self
                    // record is stored, saveSelf receives null.
                    if (String.valueOf(PersonRelation.self.ordinal())
                            .equals(personInfo.getRelation())) {
                        LoginModel.Instance(InsuranceAuthInfoActivity.this).saveUserLevel("l2");
                        PersonInfoEntity persion = InsuranceUtils.getSelf(InsuranceAuthInfoActivity.this);
                        if (persion != null) {
                            persion.setAuth(true);
                        }
                        InsuranceUtils.saveSelf(InsuranceAuthInfoActivity.this, persion);
                    }

                    // directSelect chooses between starting an activity by action and returning a
                    // result; finish follows in both cases.
                    if (directSelect) {
                        Intent intent = new Intent();
                        intent.setAction(
                                "com.neusoft.gopaycz.insurance");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(
                                "personInfoEntity",
                                t);
                        intent.putExtras(bundle);
                        InsuranceAuthInfoActivity.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("personInfoEntity", t);
                        intent.putExtras(bundle);
                        InsuranceAuthInfoActivity.this.setResult(RESULT_OK, intent);
                    }
                    InsuranceAuthInfoActivity.this.finish();
                } else {
                    Toast.makeText(InsuranceAuthInfoActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int responseCode, String content,
                                  Throwable error) {

                if (responseCode > -10 && responseCode < 10) {
                    if (StrUtil.isNotEmpty(content)) {
                        Toast.makeText(InsuranceAuthInfoActivity.this, content.trim(), Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(InsuranceAuthInfoActivity.class, content);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });

    }

    private void saveAuthInfoByBank() {

        InsuranceAuthFragment authFragment = (InsuranceAuthFragment) fragmentManager
                .findFragmentByTag("AUTH_FRAGMENT");
        // The fragment must already be in AUTH_FRAGMENT; it is given the current personInfo before
        // the request.
        authFragment.setPersonInfo(personInfo);
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate operate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (operate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // The bank number and SMS code are copied out and cleared on the entity, so they travel
        // only as separate parameters. They stay null on personInfo afterwards, whatever the
        // outcome.
        String bankNo = this.personInfo.getBankNo();
        this.personInfo.setBankNo(null);
        String smsCode = this.personInfo.getSmsVeriCode();
        this.personInfo.setSmsVeriCode(null);

        // The bank phone is not cleared: it goes as its own argument and also stays inside the
        // entity.
        operate.authByBank(personInfo, personInfo.getBankPhone(),
                bankNo, smsCode,
                new NCallback<PersonInfoEntity>(this, new TypeReference<PersonInfoEntity>() {
                }) {

                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity t) {

                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }

                        if (t != null) {
                            personInfo = t;
                            Toast.makeText(InsuranceAuthInfoActivity.this, "认证成功", Toast.LENGTH_LONG).show();
                            if (InsuranceUtils.hasSelectedInsurance(InsuranceAuthInfoActivity.this)) {
                                PersonInfoEntity insurance = InsuranceUtils.getInsurance(InsuranceAuthInfoActivity.this);
                                if (t.getId().equals(insurance.getId())) {
                                    InsuranceUtils.saveInsurance(InsuranceAuthInfoActivity.this, t);
                                }
                            }
                            if (String.valueOf(PersonRelation.self.ordinal())
                                    .equals(personInfo.getRelation())) {
                                LoginModel.Instance(InsuranceAuthInfoActivity.this).saveUserLevel("l2");
                                PersonInfoEntity persion = InsuranceUtils.getSelf(InsuranceAuthInfoActivity.this);
                                if (persion != null) {
                                    persion.setAuth(true);
                                }
                                InsuranceUtils.saveSelf(InsuranceAuthInfoActivity.this, persion);
                            }

                            if (directSelect) {
                                Intent intent = new Intent();
                                intent.setAction(
                                        "com.neusoft.gopaycz.insurance");
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(
                                        "personInfoEntity",
                                        t);
                                intent.putExtras(bundle);
                                InsuranceAuthInfoActivity.this.startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("personInfoEntity", t);
                                intent.putExtras(bundle);
                                InsuranceAuthInfoActivity.this.setResult(RESULT_OK, intent);
                            }
                            InsuranceAuthInfoActivity.this.finish();
                        } else {
                            Toast.makeText(InsuranceAuthInfoActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int responseCode, String content,
                                          Throwable error) {

                        if (responseCode > -10 && responseCode < 10) {
                            if (StrUtil.isNotEmpty(content)) {
                                Toast.makeText(InsuranceAuthInfoActivity.this, content.trim(), Toast.LENGTH_LONG).show();
                            }
                        }
                        LogUtil.e(InsuranceAuthInfoActivity.class, content);
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                });

    }

    /**
     * Returns true to mean that the save may go ahead. The 320400001 and bank fragments validate
     * their own fields, the face fragment always passes, and a missing fragment or any other type
     * blocks the save.
     */
    private boolean assertNull() {

        InsuranceAuthFragment authFragment = (InsuranceAuthFragment) fragmentManager
                .findFragmentByTag("AUTH_FRAGMENT");
        if (authFragment == null) {
            return false;
        }
        if (authFragment instanceof InsuranceAuth320400001Fragment) {
            return authFragment.assertNull();
        } else if (authFragment instanceof InsuranceAuth320400001FragmentFace) {
            return true;
        } else if (authFragment instanceof InsuranceAuth320400001FragmentBank) {
            return authFragment.assertNull();
        }

        return false;

    }

    /**
     * Only delegates. The back key is handled by onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back always cancels: the caller gets RESULT_CANCELED and the activity closes, skipping the
     * fragment back stack.
     */
    @Override
    public void onBackPressed() {

        hideInputMethod();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Every close path, including those inside the network callbacks, hides the soft keyboard
     * first.
     */
    @Override
    public void finish() {

        hideInputMethod();
        super.finish();
    }

    @Override
    protected void initEvent() {

    }

    /**
     * In read-only mode the toolbar has no action button, so the lookup of textButtonAction inside
     * the toolbar runs only in edit mode.
     */
    public void hideSaveButton() {
        if (!isReadOnly) {
            TextView button = (TextView) toolbar.findViewById(R.id.textButtonAction);
            button.setVisibility(View.GONE);
        }
    }


    /**
     * Sends the person id, the request id as given and the order id encrypted through
     * PasswordUtil.encryptByRSA. Success needs the response body to be exactly "OK", so "ok" or
     * "OK " shows the retry toast.
     */
    public void authByFace(PersonInfoEntity personInfoEntity, String reqId, String orderId) {

        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate operate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (operate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        operate.authByFace(personInfoEntity.getId(), reqId, PasswordUtil.encryptByRSA(orderId), new NCallback<String>(this, String.class) {

                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, String t) {

                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        if ("OK".equals(t)) {
                            Toast.makeText(InsuranceAuthInfoActivity.this, "认证成功！", Toast.LENGTH_LONG)
                                    .show();
                            // Updates the entity that was passed in, not the personInfo field, and
                            // that entity is what gets stored and handed on.
                            personInfoEntity.setAuth(true);
                            personInfoEntity.setSitype(true);
                            // 判断参保信息
                            if (InsuranceUtils.hasSelectedInsurance(InsuranceAuthInfoActivity.this)) {
                                PersonInfoEntity insurance = InsuranceUtils
                                        .getInsurance(InsuranceAuthInfoActivity.this);
                                if (personInfoEntity.getId().equals(insurance.getId())) {
                                    InsuranceUtils.saveInsurance(InsuranceAuthInfoActivity.this, personInfoEntity);
                                }
                            }
                            if (String.valueOf(PersonRelation.self.ordinal()).equals(personInfoEntity.getRelation())) {
                                LoginModel.Instance(InsuranceAuthInfoActivity.this).saveUserLevel("l2");
                                // For the self person it also stores an AuthExtra with the fixed
                                // 320400001 code and name, and marks the stored self record as
                                // both authenticated and sitype.
                                LoginModel.Instance(InsuranceAuthInfoActivity.this).saveAuthExtra(new AuthExtra("320400001", "常州医保"));
                                PersonInfoEntity persion = InsuranceUtils.getSelf(InsuranceAuthInfoActivity.this);
                                if (persion != null) {
                                    persion.setAuth(true);
                                    persion.setSitype(true);
                                }
                                InsuranceUtils.saveSelf(InsuranceAuthInfoActivity.this, persion);
                            }
                            if (directSelect) {
                                Intent intent = new Intent();
                                intent.setAction(
                                        "com.neusoft.gopaycz.insurance");
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(
                                        "personInfoEntity",
                                        personInfoEntity);
                                intent.putExtras(bundle);
                                InsuranceAuthInfoActivity.this.startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("personInfoEntity", personInfoEntity);
                                intent.putExtras(bundle);
                                InsuranceAuthInfoActivity.this.setResult(RESULT_OK, intent);
                            }
                            InsuranceAuthInfoActivity.this.finish();

                        } else {
                            Toast.makeText(InsuranceAuthInfoActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int responseCode, String content,
                                          Throwable error) {

                        if (responseCode > -10 && responseCode < 10) {
                            if (StrUtil.isNotEmpty(content)) {
                                Toast.makeText(InsuranceAuthInfoActivity.this, content.trim(), Toast.LENGTH_LONG).show();
                            }
                        }
                        LogUtil.e(InsuranceAuthInfoActivity.class, content);
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                }

        );

    }

    /**
     * Same sequence as authByFace, but the order id is sent unencrypted and success marks the
     * person as not sitype, storing the 999999999 code with its paired name.
     */
    public void authByFaceOwn(PersonInfoEntity personInfoEntity, String orderId) {

        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate operate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (operate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // Success again needs the body to be exactly "OK"; anything else, including null, shows
        // the retry toast.
        operate.authByFaceOwn(personInfoEntity.getId(), orderId, new NCallback<String>(this, String.class) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, String s) {

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if ("OK".equals(s)) {
                    Toast.makeText(InsuranceAuthInfoActivity.this, "认证成功！", Toast.LENGTH_LONG).show();
                    personInfoEntity.setAuth(true);
                    personInfoEntity.setSitype(false);
                    // 判断参保信息
                    if (InsuranceUtils.hasSelectedInsurance(InsuranceAuthInfoActivity.this)) {
                        PersonInfoEntity insurance = InsuranceUtils
                                .getInsurance(InsuranceAuthInfoActivity.this);
                        if (personInfoEntity.getId().equals(insurance.getId())) {
                            InsuranceUtils.saveInsurance(InsuranceAuthInfoActivity.this, personInfoEntity);
                        }
                    }
                    if (String.valueOf(PersonRelation.self.ordinal()).equals(personInfoEntity.getRelation())) {
                        LoginModel.Instance(InsuranceAuthInfoActivity.this).saveUserLevel("l2");
                        LoginModel.Instance(InsuranceAuthInfoActivity.this).saveAuthExtra(new AuthExtra("999999999", "自费"));
                        PersonInfoEntity persion = InsuranceUtils.getSelf(InsuranceAuthInfoActivity.this);
                        if (persion != null) {
                            persion.setAuth(true);
                            persion.setSitype(false);
                        }
                        InsuranceUtils.saveSelf(InsuranceAuthInfoActivity.this, persion);
                    }
                    if (directSelect) {
                        Intent intent = new Intent();
                        intent.setAction(
                                "com.neusoft.gopaycz.insurance");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(
                                "personInfoEntity",
                                personInfoEntity);
                        intent.putExtras(bundle);
                        InsuranceAuthInfoActivity.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("personInfoEntity", personInfoEntity);
                        intent.putExtras(bundle);
                        InsuranceAuthInfoActivity.this.setResult(RESULT_OK, intent);
                    }
                    InsuranceAuthInfoActivity.this.finish();
                } else {
                    Toast.makeText(InsuranceAuthInfoActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int responseCode, String content,
                                  Throwable error) {

                if (responseCode > -10 && responseCode < 10) {
                    if (StrUtil.isNotEmpty(content)) {
                        Toast.makeText(InsuranceAuthInfoActivity.this, content.trim(), Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(InsuranceAuthInfoActivity.class, content);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });

    }

    /**
     * Called from the face SDK success with the comparison's request id as orderId. The server
     * returns a PersonInfoEntity that replaces personInfo. This method never finishes the screen
     * itself; checkDsjPwd does the hand-off.
     */
    public void authByFaceOnly(PersonInfoEntity personInfoEntity, String orderId) {

        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate operate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (operate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        operate.authByFaceOnly(personInfoEntity.getId(), orderId, new NCallback<PersonInfoEntity>(this, PersonInfoEntity.class) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity t) {

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (t != null) {
                    Toast.makeText(InsuranceAuthInfoActivity.this, "认证成功！", Toast.LENGTH_LONG).show();
                    personInfo = t;
                    // 判断参保信息
                    if (InsuranceUtils.hasSelectedInsurance(InsuranceAuthInfoActivity.this)) {
                        PersonInfoEntity insurance = InsuranceUtils
                                .getInsurance(InsuranceAuthInfoActivity.this);
                        if (personInfo.getId().equals(insurance.getId())) {
                            InsuranceUtils.saveInsurance(InsuranceAuthInfoActivity.this, personInfo);
                        }
                    }
                    // The AuthExtra pair is chosen from the server entity's isSitype: true stores
                    // the 320400001 pair and false stores the 999999999 pair.
                    if (String.valueOf(PersonRelation.self.ordinal()).equals(personInfo.getRelation())) {
                        LoginModel.Instance(InsuranceAuthInfoActivity.this).saveUserLevel("l2");
                        if (personInfo.isSitype()){
                            LoginModel.Instance(InsuranceAuthInfoActivity.this).saveAuthExtra(new AuthExtra("320400001", "常州医保"));
                        }else{
                            LoginModel.Instance(InsuranceAuthInfoActivity.this).saveAuthExtra(new AuthExtra("999999999", "自费"));
                        }
                        // Saves the server's entity itself as the self record, whereas the other
                        // paths reload the stored self record and flag it.
                        InsuranceUtils.saveSelf(InsuranceAuthInfoActivity.this, personInfo);
                    }
                    // Passes on the same order id so that checkDsjPwd can store it against the
                    // person if the check reports false.
                    checkDsjPwd(orderId);
                } else {
                    Toast.makeText(InsuranceAuthInfoActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int responseCode, String content,
                                  Throwable error) {

                if (responseCode > -10 && responseCode < 10) {
                    if (StrUtil.isNotEmpty(content)) {
                        Toast.makeText(InsuranceAuthInfoActivity.this, content.trim(), Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(InsuranceAuthInfoActivity.class, content);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Checks by the person's name and ID number. Success and failure both end by handing
     * personInfo on and finishing; the only difference is that a success with false also schedules
     * setDsjPwd.
     */
    private void checkDsjPwd(final String orderId){
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate operate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (operate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        operate.checkDsjPwd(personInfo.getName(), personInfo.getIdCardNo(), new NCallback<Boolean>(this, new TypeReference<Boolean>() {}) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, Boolean b) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Only an explicit false triggers the call; true or null skip it. The call goes to
                // a Handler on the calling thread's looper 100 ms later, so it runs after finish
                // below has been called and reads personInfo's id at that moment.
                if (b != null && !b) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoginModel.Instance(InsuranceAuthInfoActivity.this).setDsjPwd(personInfo.getId(), orderId);
                        }
                    }, 100);
                }
                if (directSelect) {
                    Intent intent = new Intent();
                    intent.setAction(
                            "com.neusoft.gopaycz.insurance");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(
                            "personInfoEntity",
                            personInfo);
                    intent.putExtras(bundle);
                    InsuranceAuthInfoActivity.this.startActivity(intent);
                } else {
                    // 返回参保人信息
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("personInfoEntity",
                            personInfo);
                    intent.putExtras(bundle);
                    InsuranceAuthInfoActivity.this.setResult(RESULT_OK, intent);
                }
                InsuranceAuthInfoActivity.this.finish();
            }

            // Failure shows no toast and is only logged. The person is still handed on and the
            // screen closed, so a failed check does not block the flow.
            @Override
            public void onFailure(int statusCode, List<Header> headers, int responseCode, String content, Throwable error) {
                LogUtil.e("InsuranceAuthInfoActivity", content);
                if (loadingDialog != null && loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
                if (directSelect) {
                    Intent intent = new Intent();
                    intent.setAction(
                            "com.neusoft.gopaycz.insurance");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(
                            "personInfoEntity",
                            personInfo);
                    intent.putExtras(bundle);
                    InsuranceAuthInfoActivity.this.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("personInfoEntity",
                            personInfo);
                    intent.putExtras(bundle);
                    InsuranceAuthInfoActivity.this.setResult(RESULT_OK, intent);
                }
                InsuranceAuthInfoActivity.this.finish();
            }
        });
    }

    /**
     * Makes no network call and touches no stored records. The given entity is handed on by the
     * same directSelect rule, and the screen closes.
     */
    public void authByOffCode(PersonInfoEntity personInfoEntity){
        if (directSelect) {
            Intent intent = new Intent();
            intent.setAction(
                    "com.neusoft.gopaycz.insurance");
            Bundle bundle = new Bundle();
            bundle.putSerializable(
                    "personInfoEntity",
                    personInfoEntity);
            intent.putExtras(bundle);
            InsuranceAuthInfoActivity.this.startActivity(intent);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("personInfoEntity", personInfoEntity);
            intent.putExtras(bundle);
            InsuranceAuthInfoActivity.this.setResult(RESULT_OK, intent);
        }
        InsuranceAuthInfoActivity.this.finish();
    }

    @Override
    public void onRestart() {
        // Tracing calls bracket each lifecycle super call, so the time spent in the framework's
        // handling is measured.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The state monitor is told about the stop before super.onStop runs; no end marker follows
        // it.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
