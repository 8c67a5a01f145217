package com.fenvenex.xm;

import static com.fenvenex.xm.XmTestSupport.ad;
import static com.fenvenex.xm.XmTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvenex.mediation.R;
import com.fenvenex.xm.ad.AdTrackedItem;
import com.fenvenex.xm.dialog.DialogBinder;
import com.fenvenex.xm.view.overlay.AdContainer;
import com.fenvenex.xm.view.overlay.TemplateFactory;
import com.fenvenex.xm.view.overlay.ViewListener;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TemplatesTest {

    @Test
    public void everyTemplateBuildsItsCoverAndItsEndCardWithItsPicture() throws Exception {
        StubServer.start();
        AdTrackedItem ad = new Gson().fromJson(ad(), AdTrackedItem.class);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        ViewListener listener = new ViewListener() {
            @Override
            public void onAdClick(TouchInfo touchInfo) {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onVoiceChanged(boolean voiceOn) {
            }
        };
        DialogBinder binder = new DialogBinder() {
            @Override
            public void onAdClick(TouchInfo touchInfo) {
            }

            @Override
            public void onClose() {
            }
        };
        // Two families: createTemplate with types 1 to 11, and createScreenTemplate with types 1
        // to 4.
        for (int screenTemplate = 0; screenTemplate < 2; screenTemplate++) {
            for (int type = 1; type <= (screenTemplate == 0 ? 11 : 4); type++) {
                AdContainer template = screenTemplate == 0 ? TemplateFactory.createTemplate(type) : TemplateFactory.createScreenTemplate(type);
                String name = template.getClass().getSimpleName();
                RelativeLayout container = new RelativeLayout(activity);
                // A fresh container each round, so findViewById finds only this template's views.
                activity.setContentView(container);
                template.bind(activity, container, ad, listener);
                assertEquals(name, "成语大师", ((TextView) container.findViewById(R.id.xm_tv_name)).getText().toString());

                // Set before bindDialog; the end card must carry this text, not the ad's own.
                template.setOperationText("安装应用");
                template.bindDialog(activity, ad, binder);
                // The end card is the dialog bindDialog just showed.
                Dialog endCard = ShadowDialog.getLatestDialog();
                assertTrue(name, endCard.isShowing());
                assertEquals(name, "安装应用", ((TextView) endCard.findViewById(R.id.xm_tv_operation)).getText().toString());
                ImageView endImage = endCard.findViewById(R.id.xm_iv_end_image);
                // The end picture loads asynchronously from the stub server, so it is waited for
                // rather than asserted at once.
                if (screenTemplate == 1 || type != 5 && type != 9) {
                    // the end cards of styles 5 and 9 show no end image
                    until(name + "'s end image", () -> endImage.getDrawable() != null);
                }
                // Dismissed, so each round's end card is the only one showing.
                endCard.dismiss();
            }
        }
        controller.pause().stop().destroy();
    }
}
