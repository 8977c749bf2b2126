/*
 * Shows the privacy-consent dialog, with a title, a fixed permission list and a paragraph whose
 * two bracketed agreement titles are blue, non-underlined links. Tapping a link starts Agreement
 * with a type extra, "yhxy" or "ysxy". Agree stores "has_agree_guide" as true and reports true to
 * the listener; disagree reports false. Neither button dismisses the dialog itself: closing it is
 * left to the listener, which must be set through setDismissListener before either button is
 * tapped.
 */
package com.zendeno.feiyousdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;
import com.zendeno.feiyousdk.utils.annotations.Click;
import com.zendeno.feiyousdk.utils.annotations.Content;
import com.zendeno.feiyousdk.utils.annotations.ViewField;

@Content("fy_dialog_privacy")
public class PrivacyDialog extends AbsDialog {
    @ViewField("tv_title")
    TextView textView;
    @ViewField("bt_determine")
    private Button mButton;
    @ViewField(("tv_guide_content"))
    TextView tv_guide_content;

    @ViewField(("tv_guide_permission"))
    TextView tv_guide_permission;

    private boolean isAgree = false;

    private final Context mContext;
    /**
     * Receives the user's choice; both click handlers call it directly, with no null check.
     */
    OnDismissListener mDismissListener = null;

    public interface OnDismissListener {
        /**
         * on Dismiss Listener
         *
         * @param isAgree
         */
        void onDismiss(boolean isAgree);

    }

    public PrivacyDialog(Context context) {
        super(context, 0.8240741f);
        mContext = context;
    }

    @Override
    protected void initViews() {
        textView.setText("隐私保护协议");
        StringBuilder content = new StringBuilder();
        content.append("      我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用前，请务必阅读我们的")
                .append("《用户协议》")
                .append("和")
                .append("《隐私条款》")
                .append("。").append(" \n").append("  \n")
                .append("      如果您同意此协议，请点击“同意并继续”，开始游戏。");
        tv_guide_permission.setText("-存储（相册）权限：用于下载缓存相关文件，或修改头像时获取相册照片；\n" +
                "-获取电话权限：读取电话状态(设备 MSI/IME 号)信息，用于保障您的账号安全，请您放心该权限不能监听、获取您的任何通话内容与信息；\n" +
                "-系统设备权限：读取Android D、设备序列号、IMEI、OAID、Mac地址信息来保护账号安全；\n" +
                "-如您希望通过语音、视频与其他游戏玩家互动、我们可能申请您的麦克风、摄像头、地理位置权限。\n" +
                "上述权限均不会默认或强制开启收集信息。\n");

        showContent();
    }

    @Click("bt_disagree")
    private void disagree(View view) {
        // Stores nothing, so the stored "has_agree_guide" keeps whatever value it had before.
        mDismissListener.onDismiss(false);
    }

    @Click("bt_agree")
    private void agree(View view) {
        isAgree = true;
        // Same key that PrivacyTipDialog.agree writes, so either dialog can record consent.
        SharedPreferenceUtil.savePreference(getContext(), "has_agree_guide", true);
        mDismissListener.onDismiss(true);

    }


    /**
     * The "type" extra tells Agreement which document to show; the clickable spans pass "yhxy" or
     * "ysxy".
     */
    private void showWebActivity(String type) {
        Intent intent = new Intent();
        intent.setClass(getContext(), Agreement.class);
        intent.putExtra("type", type);
        getContext().startActivity(intent);
    }

    /**
     * Returns the exclusive end index of the first match, that is indexOf plus length. For
     * "ab《用户协议》", 2 + 6 gives 8. If the target is absent, the result is length − 1.
     */
    private int getIndexInString(String text, String target) {
        int index = text.indexOf(target);
        index += target.length();
        return index;
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    private void showContent() {
        String content="在您使用我们服务前，请您务必审慎阅读、充分理解游戏用户"+"《用户协议》"+"和"+"《隐私政策》"+"的各条款。同时，您应特别注意前述协议中免除或者限制我们责任的条款、对您权利进行限制的条款、约定争议解决方式和司法管辖的条款。为了提供完整的游戏体验，我们会向您申请必要的权限和信息，如您已详细阅读并同意游戏用户注册服务协议和隐私政策，请点击“同意”开始使用我们的服务。如您拒绝，将无法进入游戏。权限和信息包括：";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                showWebActivity("yhxy");
            }
        };
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                showWebActivity("ysxy");
            }
        };


        // In this content, 《用户协议》 spans [27, 33) and 《隐私政策》 spans [34, 40). Each title appears
        // once, so indexOf finds the intended text. Editing the text before a title shifts these
        // indices automatically.
        spannableStringBuilder.setSpan(clickableSpan, content.indexOf("《用户协议》"), getIndexInString(content, "《用户协议》"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(clickableSpan1, content.indexOf("《隐私政策》"), getIndexInString(content, "《隐私政策》"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Two colour span objects are needed because setting one span object twice on a Spannable
        // moves it rather than copying it.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLUE);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.BLUE);
        spannableStringBuilder.setSpan(foregroundColorSpan, content.indexOf("《用户协议》"), getIndexInString(content, "《用户协议》"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpan1, content.indexOf("《隐私政策》"), getIndexInString(content, "《隐私政策》"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // ClickableSpan receives taps only with LinkMovementMethod. The transparent highlight
        // hides the press background on the links.
        tv_guide_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_guide_content.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        tv_guide_content.setText(spannableStringBuilder);
    }

}
