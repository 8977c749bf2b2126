package com.zendeno.feiyousdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zendeno.feiyousdk.callback.LoginCallback;
import com.zendeno.feiyousdk.utils.ResourceUtils;
import com.zendeno.feiyousdk.utils.annotations.Content;

@Content("dialog_login")
public class LoginDialog extends AbsDialog {

    private EditText etUsername;
    private EditText etPassword;
    private Button btnLogin;
    private View llLoginRegister;
    private View llLoginMobile;
    private LoginCallback loginCallback;
    private Context mContext ;

    public LoginDialog(Context context) {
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
        etUsername = (EditText) findViewById(ResourceUtils.getId(getContext(),"etUsername"));
        etPassword = (EditText) findViewById(ResourceUtils.getId(getContext(),"etPassword"));
        btnLogin = (Button) findViewById(ResourceUtils.getId(getContext(),"btnLogin"));
        llLoginRegister = (View) findViewById(ResourceUtils.getId(getContext(),"ll_login_register"));
        llLoginMobile = (View) findViewById(ResourceUtils.getId(getContext(),"ll_login_mobile"));

        setListeners();
    }

    private void setListeners() {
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


}
