/*
 * Concrete reward dialog that only supplies the pig layout. All binding, countdown and close
 * handling come from BaseRewardDialog.
 */
package com.fenvenex.shadow.dialog;

import com.fenvenex.shadow.mediation.source.MaterialSource;

/**
 * 猪弹窗
 */
public class PigRewardDialog extends BaseRewardDialog {

    public PigRewardDialog(RewardConfig config, MaterialSource materialSource) {
        super(config, materialSource);
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_pig_reward;
    }
}
