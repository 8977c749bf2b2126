/*
 * Shows a follow-up privacy prompt. Disagreeing ends the whole process. Agreeing stores
 * "has_agree_guide" as true, the same key PrivacyDialog writes, and dismisses the dialog.
 * getIsAgree lets the caller check the choice after the dialog closes; it stays false if the
 * dialog was closed any other way.
 */
package com.zendeno.feiyousdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;
import com.zendeno.feiyousdk.utils.annotations.Click;
import com.zendeno.feiyousdk.utils.annotations.Content;
import com.zendeno.feiyousdk.utils.annotations.ViewField;

@Content("fy_dialog_privacy_tip")
public class PrivacyTipDialog extends AbsDialog {
    @ViewField("tv_title")
    TextView textView;
    @ViewField("bt_determine")
    private Button mButton;

    private boolean isAgree = false;

    private final Context mContext;

    public PrivacyTipDialog(Context context) {
        super(context, 0.6697531f, 0.5972222f);
        mContext = context;
    }

    @Override
    protected void initViews() {
        textView.setText("提示");
    }

    @Click("bt_disagree")
    private void disagree(View view) {
        // Ends the app process; nothing after this runs, and no result reaches the caller.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Click("bt_agree")
    private void agree(View view) {
        isAgree = true;
        SharedPreferenceUtil.savePreference(getContext(), "has_agree_guide", true);
        dismiss();
    }

    /**
     * True only after the agree button was tapped.
     */
    public boolean getIsAgree() {
        return isAgree;
    }
}
