/*
 * Edits one profile field, chosen by the int extra "type", and prefills the input from the "value"
 * extra. On save, the trimmed input is checked and sent through the FetchUnify service using
 * persistent cookies. On success, the member info the server returns is stored via LoginModel
 * before the screen closes.
 */
package com.neusoft.gopaycz.account;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.account.data.ComMemberInfo;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

import java.util.List;

import retrofit.client.Header;

/**
 * 修改昵称（type 0）或邮箱（type 1），保存后返回账户管理。
 */
public class AccountItemEditActivity extends SiActivity {

    private EditText editTextValue;
    private Button buttonSave;
    /**
     * Read once in initData. It defaults to 0 when the extra is absent, so a missing extra means
     * nickname.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_item_edit);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        editTextValue = (EditText) findViewById(R.id.editTextValue);
        buttonSave = (Button) findViewById(R.id.buttonSave);
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", 0);
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getString(type == 0 ? R.string.accinfo_nickname : R.string.accinfo_email));
        // Any type other than 0 gets the email title and hint.
        editTextValue.setHint(type == 0 ? R.string.accinfo_nickname_hint : R.string.accinfo_email_hint);
        editTextValue.setText(getIntent().getStringExtra("value"));
    }

    @Override
    protected void initEvent() {
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = editTextValue.getText().toString().trim();
                if (StrUtil.isEmpty(value)) {
                    Toast.makeText(AccountItemEditActivity.this, type == 0 ? R.string.accinfo_nickname_hint
                            : R.string.accinfo_email_hint, Toast.LENGTH_LONG).show();
                } else if (type == 1 && !Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                    // The format check runs only when type is 1, using Android's built-in email
                    // pattern.
                    Toast.makeText(AccountItemEditActivity.this, R.string.accinfo_email_error, Toast.LENGTH_LONG).show();
                } else {
                    hideInputMethod();
                    // Maps type to the server field name: 0 becomes "userName", and any other
                    // value becomes "email".
                    save(type == 0 ? "userName" : "email", value);
                }
            }
        });
    }

    /**
     * Builds a fresh service on each call. If create() returns null, nothing is sent and the user
     * sees no message.
     */
    private void save(String field, String value) {
        AccountManagementActivity.FetchUnify service = new NRestAdapter<AccountManagementActivity.FetchUnify>(this,
                HttpHelper.loadBaseHttpUrl(this), AccountManagementActivity.FetchUnify.class)
                .setCookie(new PersistentCookieStore(this)).create();
        if (service == null) {
            return;
        }
        service.updateUserInfo(field, value, new NCallback<ComMemberInfo>(this, ComMemberInfo.class) {
            @Override
            public void onSuccess(int status, List<Header> headers, ComMemberInfo info) {
                // Stores the info the server returns rather than the typed value, so the cached
                // profile matches what the server saved.
                LoginModel.Instance(AccountItemEditActivity.this).saveExtInfo(info);
                finish();
            }

            @Override
            public void onFailure(int status, List<Header> headers, int code, String errMsg, Throwable error) {
                // Falls back to a generic save-failure text when the server gives no message.
                Toast.makeText(AccountItemEditActivity.this, StrUtil.isNotEmpty(errMsg) ? errMsg
                        : getString(R.string.save_failure_error), Toast.LENGTH_LONG).show();
            }
        });
    }
}
