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

public class TailDialogStyle7 extends TailDialogBase {

    /**
     * 渐变View
     */
    private View gradientView;

    public TailDialogStyle7(Activity activity, AdData adInfo, DialogBinder clickListener) {
        super(activity, adInfo, clickListener);
    }

    @Override
    protected void setupContent() {
        gradientView = container.findViewById(R.id.xm_view_gradient);
        List<AdMaterial> materials = adInfo.getMaterials();
        AdMaterial firstMaterial = materials == null || materials.isEmpty() ? null : materials.get(0);
        if (firstMaterial != null && SdkWrapper.getUtils().isValidUrl(firstMaterial.getImageUrl())) {
            loadBackground(firstMaterial.getImageUrl(), endImage);
        }
        container.findViewById(R.id.xm_ll_root).setOnClickListener(null);
        downloadView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xm_tail_dialog_style7;
    }

    private void loadBackground(String url, final ImageView view) {
        AdManager.getInstance().display(activity, view, url);
    }
}
