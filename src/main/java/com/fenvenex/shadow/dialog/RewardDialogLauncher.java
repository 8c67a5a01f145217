/*
 * Entry point for showing a reward dialog. It does nothing when the config or its activity is
 * missing, finishing or destroyed. Otherwise it records whether material is present, creates the
 * dialog, binds the material source into the dialog's display view and then shows the dialog.
 */
package com.fenvenex.shadow.dialog;

import android.app.Activity;
import android.os.Build;

import com.fenvenex.shadow.mediation.display.RenderConfig;
import com.fenvenex.shadow.mediation.source.MaterialSource;

/**
 * 泛化弹窗快捷调用方法
 */
public class RewardDialogLauncher {

    public static void showRewardDialog(RewardConfig config, MaterialSource materialSource) {
        if (config == null) {
            return;
        }
        Activity activity = config.activity;
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // isDestroyed exists only from API 17, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        // Must be set before show, because bindData hides the material view when this is false.
        config.hasMediation = (materialSource != null);
        AdDialog dialog = RewardDialogFactory.getInstance().createDialog(config, materialSource);
        if (materialSource != null) {
            RenderConfig renderConfig = config.renderConfig;
            materialSource.bind(dialog.getDisplayView(), renderConfig, config.callback);
        }
        dialog.show();
    }

}
