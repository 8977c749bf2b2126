/*
 * Collects a name and ID number and checks that neither is empty. It then posts them with the
 * token, which goes both in the query string and in the form body. On a response code of 0 it
 * passes the raw response to renameCallback.onSuccess and dismisses the dialog. Any other code
 * shows the server's "msg" as a toast, and unparsable JSON shows a network-error toast. The dialog
 * stays open in both failure cases so the user can retry.
 */
package com.zendeno.feiyousdk.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zendeno.feiyousdk.callback.LoginCallback;
import com.zendeno.feiyousdk.callback.RenameCallback;
import com.zendeno.feiyousdk.http.ZendenoHttpCallBack;
import com.zendeno.feiyousdk.http.ZendenoSDKMasterAsyTask;
import com.zendeno.feiyousdk.utils.ResourceUtils;
import com.zendeno.feiyousdk.utils.annotations.Content;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Content("fy_dialog_rename")
public class RealNameDialog extends AbsDialog {
    private String token;
    private Context mContext;
    private RenameCallback renameCallback;
    private LoginCallback loginCallback;

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    private EditText et_name;
    private EditText et_idCard;
    private Button commit;
    private CountDownTimer countDownTimer;
    private boolean isTimerRunning = false;

    /**
     * Touching outside does not close the dialog, but the back key can still cancel it, and then
     * renameCallback is never called.
     */
    public RealNameDialog(Context context, String token, RenameCallback renameCallback) {
        super(context, 0.8240741f);
        this.mContext = context;
        this.token = token;
        this.renameCallback = renameCallback;

        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
    }

    @Override
    protected void initViews() {
        // Views are looked up by resource name through ResourceUtils rather than annotated fields.
        // setListeners needs commit, so it must follow these lookups.
        et_name = (EditText) findViewById(ResourceUtils.getId(getContext(), "et_name"));
        et_idCard = (EditText) findViewById(ResourceUtils.getId(getContext(), "et_idcard"));

        commit = (Button) findViewById(ResourceUtils.getId(getContext(), "bt_submit"));
        setListeners();
    }

    private void setListeners() {
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are trimmed, so whitespace-only input counts as empty. The name is
                // checked first, so when both are blank only the name toast appears.
                String name = et_name.getText().toString().trim();
                String idCard = et_idCard.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(mContext, "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(idCard)) {
                    Toast.makeText(mContext, "请输入身份证号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                performRealName(name, idCard);

            }
        });
    }

    private void performRealName(String name, String idCard) {
        Map<String, String> cmap = new HashMap<>();
        cmap.put("realName", name);
        cmap.put("code", idCard);
        cmap.put("type", "ID_card");
        cmap.put("token", token);
        // The token is sent both in the URL and in the form map, and doPost gets a progress
        // message to show while the request runs.
        ZendenoSDKMasterAsyTask.newInstance().doPost(mContext, "https://sdk.gamesdk.example/go/user/realName?token=" + token, cmap, "正在获取用户信息", new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt yields 0 when "code" is missing, so a JSON reply with no code field
                    // takes the success path.
                    if (jsonObject.optInt("code") == 0) {
                        renameCallback.onSuccess(response);
                        dismiss();
                    } else {
                        // optString yields "" when "msg" is missing, which gives an empty toast.
                        String msg = jsonObject.optString("msg");

                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    // Reached when the response is not valid JSON; the dialog stays open.
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_LONG).show();
                }


            }

            // Cancelling the request does nothing, leaving the form open for another submit.
            @Override
            public void onCancel() {

            }
        });
    }


}
