/*
 * Singleton created lazily through the holder idiom: the instance is built when getInstance first
 * loads InstanceHolder. createDialog ignores the config's contents and always returns a
 * PigRewardDialog.
 */
package com.fenvenex.shadow.dialog;

import com.fenvenex.shadow.mediation.source.MaterialSource;

/**
 * 泛化弹窗创建工厂
 */
public class RewardDialogFactory {

    public static RewardDialogFactory getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final RewardDialogFactory instance = new RewardDialogFactory();
    }

    public AdDialog createDialog(RewardConfig config, MaterialSource materialSource) {
        return new PigRewardDialog(config, materialSource);
    }
}
