package com.fenvenex.xm.view.tail;

import android.app.Activity;

import com.fenvenex.mediation.R;
import com.fenvenex.xm.ad.AdData;
import com.fenvenex.xm.dialog.DialogBinder;

public class TailDialogStyle5 extends TailDialogBase {

    public TailDialogStyle5(Activity activity, AdData adInfo, DialogBinder clickListener) {
        super(activity, adInfo, true, clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xm_tail_dialog_style5;
    }

    @Override
    protected void setupContent() {

    }
}
