/*
 * Shows a consent dialog for the service agreement and privacy policy that cannot be closed with
 * back or by touching outside, so the user must pick an option. The two links open their documents
 * as web pages, and the disagree button tells the listener at once. Tapping either agree area
 * shows a check mark and tells the listener one second later.
 */
package com.pelraria.busniess.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.busniess.nativeh5.navigation.H5Launcher;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.AppHolder;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.lib.common.util.ClickThrottle;
import com.pelraria.lib.common.util.ScreenUtils;
import com.pelraria.lib.common.util.ThreadUtils;
import com.pelraria.lib.common.widget.StrokeTextView;
import com.drarelin.cy.kantu.android.R;

public class AgreementDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Listener listener;

    private TextView serviceAgreementView;
    private TextView privacyPolicyView;
    private StrokeTextView disagreeView;
    private RelativeLayout agreeLayout;
    private ImageView agreeCheckIcon;
    private RelativeLayout checkLayout;

    public AgreementDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    /**
     * The context field is set first because the view setup below reads it.
     */
    private void initView(Context appContext) {
        context = appContext;
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_agreement, null);
        content.setBackgroundDrawable(null);
        // MATCH_PARENT width makes the content fill the window width set in setupWindow.
        setContentView(content, new ViewGroup.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        serviceAgreementView = findViewById(R.id.tv_service_agreement);
        privacyPolicyView = findViewById(R.id.tv_privacy_policy);
        disagreeView = findViewById(R.id.tv_disagree);
        disagreeView.setShaderColor(context.getResources().getColor(com.fenvenex.shadow.dialog.R.color.color_525558));
        agreeLayout = findViewById(R.id.rl_privacy_agree);
        agreeCheckIcon = findViewById(R.id.iv_privacy_agree_selected);
        checkLayout = findViewById(R.id.rl_privacy_check);

        serviceAgreementView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        disagreeView.setOnClickListener(this);
        agreeLayout.setOnClickListener(this);
        checkLayout.setOnClickListener(this);

        setupWindow();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        int screenWidth = ScreenUtils.getScreenWidth(AppHolder.getContext());
        // Uses the full screen width; if ScreenUtils returns 0, 320 dp is used instead. Example: a
        // 1080 px wide screen gives a 1080 px dialog.
        params.width = screenWidth == 0 ? DensityUtils.dp2px(320) : screenWidth;
        params.horizontalMargin = 0f;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Taps rejected by ClickThrottle are ignored for every view.
        if (!ClickThrottle.shouldAllow()) {
            return;
        }

        switch (v.getId()) {
            case R.id.tv_service_agreement:
                H5Launcher.openNoTitleUrl(context, ApiUrls.userAgreementUrl, false);
                break;
            case R.id.tv_privacy_policy:
                H5Launcher.openNoTitleUrl(context, ApiUrls.privacyPolicyUrl, false);
                break;
            case R.id.tv_disagree:
                // With no listener set nothing happens, and the dialog does not close itself.
                if (listener != null) {
                    listener.onDisagree();
                }
                break;
            case R.id.rl_privacy_check:
            // Both areas count as agreeing.
            case R.id.rl_privacy_agree:
                agreeCheckIcon.setVisibility(View.VISIBLE);
                // Posted on the main handler, so the check mark stays visible for one second
                // before onAgree runs. The listener is read when the post fires, not when it is
                // tapped.
                ThreadUtils.getMainHandler().postDelayed(() -> notifyAgree(), 1000);
                break;
            default:
                break;
        }
    }

    private void notifyAgree() {
        if (listener != null) {
            listener.onAgree();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onDisagree();

        void onAgree();
    }
}
