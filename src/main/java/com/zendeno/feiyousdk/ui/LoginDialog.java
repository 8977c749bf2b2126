/*
 * Login dialog for a username and password, sized by AbsDialog with a height-to-width ratio of
 * 0.8240741. The login button checks that both trimmed fields are non-empty, posts them to the
 * account login URL, and reports the outcome through the LoginCallback given in setLoginCallback.
 * The register link swaps this dialog for a RegisterDialog that can reopen it.
 */
package com.zendeno.feiyousdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zendeno.feiyousdk.callback.LoginCallback;
import com.zendeno.feiyousdk.http.ZendenoHttpCallBack;
import com.zendeno.feiyousdk.http.ZendenoSDKMasterAsyTask;
import com.zendeno.feiyousdk.utils.Constant;
import com.zendeno.feiyousdk.utils.ResourceUtils;
import com.zendeno.feiyousdk.utils.annotations.Content;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Content("dialog_login")
public class LoginDialog extends AbsDialog {

    private EditText etUsername;
    private EditText etPassword;
    private Button btnLogin;
    private View llLoginRegister;
    private View llLoginMobile;
    private LoginCallback loginCallback;
    /**
     * The context given to the constructor, used for toasts, the register dialog and the HTTP
     * request.
     */
    private Context mContext ;

    public LoginDialog(Context context) {
        // AbsDialog.onCreate later calls setCancelable(false), which replaces the true set here
        // once the dialog is first created.
        super(context, 0.8240741f);
        mContext = context;
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    public void setLoginCallback(LoginCallback callback) {
        this.loginCallback = callback;
    }

    @Override
    protected void initViews() {
        // Views are found by ids resolved from resource names. This runs at the end of
        // AbsDialog.onCreate, after the window has been sized.
        etUsername = (EditText) findViewById(ResourceUtils.getId(getContext(),"etUsername"));
        etPassword = (EditText) findViewById(ResourceUtils.getId(getContext(),"etPassword"));
        btnLogin = (Button) findViewById(ResourceUtils.getId(getContext(),"btnLogin"));
        llLoginRegister = findViewById(ResourceUtils.getId(getContext(),"ll_login_register"));
        llLoginMobile = findViewById(ResourceUtils.getId(getContext(),"ll_login_mobile"));

        setListeners();
    }

    private void setListeners() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = etUsername.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                // An empty username or password stops here with a short toast, and no request is
                // sent.
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(mContext, "请输入用户名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                performLogin(username, password);
            }
        });

        llLoginRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterDialog registerDialog = new RegisterDialog(mContext);
                registerDialog.setRegisterCallback(new RegisterDialog.RegisterCallback() {
                    @Override
                    public void onRegisterSuccess(String username) {
                        Toast.makeText(mContext, "注册成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRegisterFailure(String errorMessage) {
                        Toast.makeText(mContext, "注册失败: " + errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onBackToLogin() {
                        // 重新打开登录界面
                        LoginDialog.this.show();
                    }
                });

                // This dialog is dismissed before the register dialog is shown. onBackToLogin
                // shows this same instance again rather than building a new one.
                dismiss();
                registerDialog.show();
            }
        });

        llLoginMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * The callback must be set before a response arrives, since every branch calls it. Code 0
     * passes the data object to onSuccess as a JSON string and closes the dialog. Any other code
     * shows the server's msg and passes that code to onFailure. A body that is not valid JSON
     * shows the network-error toast and calls onFailure(-2).
     */
    private void performLogin(String username, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        ZendenoSDKMasterAsyTask.newInstance().doPost(mContext, Constant.ACCOUNT_LOGIN_URL, params, "正在登录", new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A response with no code field reads as 0 and takes the success branch.
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        loginCallback.onSuccess(jsonObject.optJSONObject("data").toString());
                        dismiss();
                    } else {
                        Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                        loginCallback.onFailure(code);
                    }
                } catch (JSONException e) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_LONG).show();
                    loginCallback.onFailure(-2);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }


}
