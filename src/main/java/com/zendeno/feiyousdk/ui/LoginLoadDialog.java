/*
 * Progress dialog shown while a login finishes. It displays the username followed by a logging-in
 * message, and offers a link that logs out through ZendenoSDK and closes the dialog. It uses the
 * one-argument BaseLoginSuccessDialog constructor, so its scale stays 0 and the window keeps the
 * size from the dialog style.
 */
package com.zendeno.feiyousdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendeno.feiyousdk.ZendenoSDK;

import java.util.HashMap;

/**
 * @class dialog登录中页面
 */
public class LoginLoadDialog extends BaseLoginSuccessDialog {


    private TextView login_success_name;
    private TextView tv_return_accounts;
    private ImageView cs_circle_imageview;

    private String mUsername;
    private Context mContext;

    @Override
    public void onClick(View v) {

    }

    public LoginLoadDialog(Context context, String username) {
        super(context);
        mContext = context;
        mUsername = username;

        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
    }

    @Override
    protected void findViewById() {
        login_success_name = (TextView) findViewById("login_success_name");
        tv_return_accounts = (TextView) findViewById("tv_return_accounts");
        cs_circle_imageview = (ImageView) findViewById("cs_circle_imageview");

    }

    @Override
    protected void processLogic() {
        // mUsername is set in the constructor, which runs before this step, so the text is ready
        // when the dialog is created.
        login_success_name.setText(mUsername + "，登录中...");
    }

    @Override
    protected void setListener() {

        tv_return_accounts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ZendenoSDK.getInstance().logOut(mContext);
                dismiss();
            }
        });
    }


    @Override
    protected void loadLayout() {
        setContentView("fy_login_load_dialog");
    }
}
