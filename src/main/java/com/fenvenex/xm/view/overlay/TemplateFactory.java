/*
 * Maps integer template codes to concrete AdContainer implementations and returns a fresh instance
 * on every call. createTemplate handles codes 1 to 11 and createScreenTemplate handles codes 1 to
 * 4. Any other value, including 0 or a negative number, falls back to the same class as code 1, so
 * neither method returns null.
 */
package com.fenvenex.xm.view.overlay;

import com.fenvenex.xm.view.overlay.template.BannerRewardFactory;
import com.fenvenex.xm.view.overlay.template.CountdownRewardFactory;
import com.fenvenex.xm.view.overlay.template.CoverRewardFactory;
import com.fenvenex.xm.view.overlay.template.DialogCoverRewardFactory;
import com.fenvenex.xm.view.overlay.template.EndCardRewardFactory;
import com.fenvenex.xm.view.overlay.template.FloatCoverRewardFactory;
import com.fenvenex.xm.view.overlay.template.FullScreenRewardFactory;
import com.fenvenex.xm.view.overlay.template.HalfScreenRewardFactory;
import com.fenvenex.xm.view.overlay.template.InteractiveRewardFactory;
import com.fenvenex.xm.view.overlay.template.LandscapeRewardFactory;
import com.fenvenex.xm.view.overlay.template.PortraitRewardFactory;
import com.fenvenex.xm.view.overlay.template.ProgressRewardFactory;
import com.fenvenex.xm.view.overlay.template.SplashRewardFactory;
import com.fenvenex.xm.view.overlay.template.StarRewardFactory;
import com.fenvenex.xm.view.overlay.template.VideoRewardFactory;

public class TemplateFactory {

    /**
     * One equality check per code, tested in order. For example, reward 3 yields an
     * EndCardRewardFactory, while reward 12 falls through to a CoverRewardFactory, exactly as
     * reward 1 does. A new code needs its own branch before the final else.
     */
    public static AdContainer createTemplate(int reward) {
        AdContainer create;
        if (1 == reward) {
            create = new CoverRewardFactory();
        } else if (2 == reward) {
            create = new BannerRewardFactory();
        } else if (3 == reward) {
            create = new EndCardRewardFactory();
        } else if (4 == reward) {
            create = new ProgressRewardFactory();
        } else if (5 == reward) {
            create = new VideoRewardFactory();
        } else if (6 == reward) {
            create = new SplashRewardFactory();
        } else if (7 == reward) {
            create = new LandscapeRewardFactory();
        } else if (8 == reward) {
            create = new PortraitRewardFactory();
        } else if (9 == reward) {
            create = new InteractiveRewardFactory();
        } else if (10 == reward) {
            create = new FloatCoverRewardFactory();
        } else if (11 == reward) {
            create = new DialogCoverRewardFactory();
        } else {
            create = new CoverRewardFactory();
        }

        return create;
    }

    /**
     * Uses the same scheme as createTemplate but its own numbering. screenTemplate 2 gives a
     * CountdownRewardFactory, while 5 or -1 gives a FullScreenRewardFactory, just as 1 does.
     */
    public static AdContainer createScreenTemplate(int screenTemplate) {
        AdContainer rewardFactory;

        if (1 == screenTemplate) {
            rewardFactory = new FullScreenRewardFactory();
        } else if (2 == screenTemplate) {
            rewardFactory = new CountdownRewardFactory();
        } else if (3 == screenTemplate) {
            rewardFactory = new HalfScreenRewardFactory();
        } else if (4 == screenTemplate) {
            rewardFactory = new StarRewardFactory();
        } else {
            rewardFactory = new FullScreenRewardFactory();
        }

        return rewardFactory;
    }
}
