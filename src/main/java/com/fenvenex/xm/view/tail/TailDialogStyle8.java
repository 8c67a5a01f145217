package com.fenvenex.xm.view.tail;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.fenvenex.mediation.R;
import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.xm.AdMaterial;
import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.ad.AdManager;
import com.fenvenex.xm.dialog.DialogBinder;

import java.util.List;

public class TailDialogStyle8 extends TailDialogBase {

    /**
     * 阴影View
     */
    private View shadowCoverView;

    public TailDialogStyle8(Activity activity, AdData adInfo, DialogBinder clickListener) {
        super(activity, adInfo, clickListener);
    }

    @Override
    protected void setupContent() {
        shadowCoverView = container.findViewById(R.id.xm_shadow_cover);
        List<AdMaterial> materials = adInfo.getMaterials();
        AdMaterial firstMaterial = materials == null || materials.isEmpty() ? null : materials.get(0);
        if (firstMaterial != null && SdkWrapper.getUtils().isValidUrl(firstMaterial.getImageUrl())) {
            loadBackground(firstMaterial.getImageUrl(), endImage);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xm_tail_dialog_style8;
    }

    private void loadBackground(String url, final ImageView view) {
        AdManager.getInstance().display(activity, view, url);
    }
}
