package com.fenvenex.xm.view.tail;

import android.app.Activity;

import com.fenvenex.mediation.R;
import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.xm.AdMaterial;
import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.ad.AdManager;
import com.fenvenex.xm.dialog.DialogBinder;

import java.util.List;

public class TailDialogStyle2Variant extends TailDialogBase {

    public TailDialogStyle2Variant(Activity activity, AdData adInfo, DialogBinder clickListener) {
        super(activity, adInfo, clickListener);
    }

    @Override
    protected void setupContent() {
        List<AdMaterial> materials = adInfo.getMaterials();
        AdMaterial firstMaterial = materials == null || materials.isEmpty() ? null : materials.get(0);
        if (firstMaterial != null && SdkWrapper.getUtils().isValidUrl(firstMaterial.getImageUrl())) {
            AdManager.getInstance().display(activity, endImage, firstMaterial.getImageUrl());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xm_tail_dialog_style2;
    }
}
