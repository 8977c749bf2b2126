/*
 * Shows a registration form that checks the trimmed username and password are non-empty, posts
 * them to the register endpoint and reports the result through RegisterCallback. initViews looks
 * up each view by resource name and then installs the click listeners, so the listeners rely on
 * those lookups having run first. The host supplies the callback through setRegisterCallback. When
 * it is null, server results are dropped silently, while the back-to-login link still dismisses
 * the dialog. A JSON code of 0 is success and any other code reports the server's msg text.
 * Unparseable JSON or a cancelled request reports a fixed failure message.
 */
package com.zendeno.feiyousdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeno.feiyousdk.http.ZendenoHttpCallBack;
import com.zendeno.feiyousdk.http.ZendenoSDKMasterAsyTask;
import com.zendeno.feiyousdk.utils.Constant;
import com.zendeno.feiyousdk.utils.ResourceUtils;
import com.zendeno.feiyousdk.utils.annotations.Content;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Content("dialog_register")
public class RegisterDialog extends AbsDialog {

    private EditText etUsername, etPassword;
    private Button btnRegister;
    private CheckBox cbxPwd;
    private ImageView ivCleanUsername;
    private TextView tvBackToLogin;

    private Context mContext;
    /**
     * May be null or replaced at any time; each handler reads it when it fires, not when the
     * request starts.
     */
    private RegisterCallback registerCallback;

    public interface RegisterCallback {
        void onRegisterSuccess(String username);
        void onRegisterFailure(String error);
        void onBackToLogin();
    }

    public RegisterDialog(Context context) {
        super(context, 0.8240741f);
        this.mContext = context;
        // A back press may close the dialog, but a touch outside it does not.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    public void setRegisterCallback(RegisterCallback callback) {
        this.registerCallback = callback;
    }

    @Override
    protected void initViews() {
        etUsername = findViewById(ResourceUtils.getId(getContext(), "et_register_username"));
        etPassword = findViewById(ResourceUtils.getId(getContext(), "et_register_password"));
        btnRegister = findViewById(ResourceUtils.getId(getContext(), "btn_register"));
        cbxPwd = findViewById(ResourceUtils.getId(getContext(), "cbx_pwd_register"));
        ivCleanUsername = findViewById(ResourceUtils.getId(getContext(), "iv_clean_username"));
        tvBackToLogin = findViewById(ResourceUtils.getId(getContext(), "tv_back_to_login"));

        setListeners();
    }

    private void setListeners() {
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a password with leading or trailing spaces is sent without them,
                // and a field of only spaces counts as empty.
                String username = etUsername.getText().toString().trim();
                String password = etPassword.getText().toString().trim();

                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(mContext, "请输入用户名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                performRegister(username, password);
            }
        });

        tvBackToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (registerCallback != null) {
                    registerCallback.onBackToLogin();
                }
                // Dismisses after notifying, whether or not a callback is set.
                dismiss();
            }
        });

        ivCleanUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etUsername.setText("");
            }
        });
    }

    private void performRegister(final String username, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        // The username is final so the anonymous callback can pass it to onRegisterSuccess; the
        // password is only needed here, to build the request parameters.
        ZendenoSDKMasterAsyTask.newInstance().doPost(mContext, Constant.REGISTER_URL, params, "正在注册", new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
                if (registerCallback == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt yields 0 when code is missing or not numeric, so such a response is
                    // also treated as success.
                    if (jsonObject.optInt("code") == 0) {
                        registerCallback.onRegisterSuccess(username);
                    } else {
                        registerCallback.onRegisterFailure(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    registerCallback.onRegisterFailure("网络异常");
                }
            }

            @Override
            public void onCancel() {
                if (registerCallback != null) {
                    registerCallback.onRegisterFailure("网络异常");
                }
            }
        });
    }
}
